package fr.torvarex.gpswakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.torvarex.gpswakeup.activities.FavoritesStorage;
import fr.torvarex.gpswakeup.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity main;
    private com.google.android.gms.maps.c map;

    @Before
    public void resetStatics() {
        FavoritesStorage.favorites = new ArrayList<>();
    }

    /** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER intent. */
    private void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        main = Robolectric.buildActivity(activity, intent).setup().get();
        map = ((SupportMapFragment) main.getFragmentManager().findFragmentById(R.id.map)).K();
    }

    /** The texts that the screen shows, in layout order. */
    static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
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

    private String bar() {
        return screenText(main.findViewById(R.id.navigationLayout));
    }

    @Test
    public void startsFromLauncherWithBasicMenuAndSavedFavorites() throws Exception {
        FavoritesStorage.favorites.add(new FavoritePlace("Home", 0, 400, 48.85, 2.35));
        FavoritesStorage.save(RuntimeEnvironment.getApplication());
        FavoritesStorage.favorites = new ArrayList<>();

        launch();
        System.out.println("Main screen: " + screenText(main.getWindow().getDecorView()));
        View decor = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("GPS Wake Up", main.getActionBar().getTitle());
        assertEquals("[Navigate][Search][Favorites (pro)][More]", bar());
        assertNotNull(map);
        assertEquals(main.findViewById(R.id.toolbar).getHeight(), map.padding[1]);
        assertEquals("Home", FavoritesStorage.favorites.get(0).getName());
    }

    @Test
    public void backWalksTheViewsBackThenAsksToExit() throws Exception {
        launch();
        main.findViewById(R.id.navigate).performClick();
        assertEquals("[Touch the map to choose your destination]", bar());
        main.onBackPressed();
        assertEquals("[Navigate][Search][Favorites (pro)][More]", bar());

        map.clickListener.a(new LatLng(48.85, 2.35));
        main.findViewById(R.id.imageRuller).performClick();
        main.findViewById(R.id.button).performClick();
        assertNotNull(main.findViewById(R.id.favorite));
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.seekDistance));
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.imageRuller));
        main.onBackPressed();
        assertEquals("[Navigate][Search][Favorites (pro)][More]", bar());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        assertEquals("Do you really want to quit GPS Wake Up?", shadowOf(exit).getMessage());
        assertEquals("OK", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!exit.isShowing() && !main.isFinishing());
    }
}
