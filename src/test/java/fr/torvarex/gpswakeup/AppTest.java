package fr.torvarex.gpswakeup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.torvarex.gpswakeup.activities.FavoritesStorage;
import fr.torvarex.gpswakeup.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Starts the app as the launcher does and reads what its screens show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * Without pro, the favorites entry carries the (pro) mark.
     */
    static final String MENU_BASIC = "[Navigate][Search][Favorites (pro)][More]";
    static final LatLng PARIS = new LatLng(48.8566, 2.3522);

    protected ActivityController<? extends MainActivity> mainController;
    protected MainActivity main;
    protected com.google.android.gms.maps.c map;

    @Before
    public void resetStatics() {
        // The app keeps these in static fields, which outlive a test in the same sandbox.
        FavoritesStorage.favorites = new ArrayList<>();
        // Every test starts with the store answering unpaid; buyPro switches it to paid.
        BillingService.answerPaid(false);
        // robolectric.properties instruments the activities so that their System.currentTimeMillis()
        // follows Robolectric's clock; it starts near 0, where a device's wall clock is far from it.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
    }

    /** Starts MainActivity from the manifest's MAIN/LAUNCHER intent. */
    protected void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected void launch(Intent intent) throws Exception {
        // Builds the class the intent names, so the launcher's target is created as itself.
        Class<? extends MainActivity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup() creates, starts, resumes and shows the activity, so the layout and the map
        // fragment exist below.
        mainController = Robolectric.buildActivity(activity, intent).setup();
        main = mainController.get();
        map = ((SupportMapFragment) main.getFragmentManager().findFragmentById(R.id.map)).K();
    }

    /** The texts that a view shows, in layout order. */
    static String screenText(View view) {
        // Invisible and gone views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView subclass such as a Button is read as text, and its children are never walked.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** What the bottom bar shows. */
    protected String bar() {
        return screenText(main.findViewById(R.id.navigationLayout));
    }

    /** Taps the map, then the ruler: the distance view. */
    protected void chooseDistanceMode() {
        map.clickListener.a(PARIS);
        main.findViewById(R.id.imageRuller).performClick();
    }

    protected static void idle() {
        // Runs only the tasks due now on the main looper; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
