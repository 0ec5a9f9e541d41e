/*
 * Checks the split between free and pro: without a purchase, the favorites button, the time
 * threshold and saving a favorite all lead to BillingActivity. A paid purchase stores bought in
 * the "pref" preferences, finishes the old main screen and starts a new one with those features
 * unlocked. Each activity a click starts is built with Robolectric from the recorded intent, so it
 * runs as its own screen. BillingService.answerPaid sets the store's answer, which AppTest resets
 * to unpaid before every test.
 */
package fr.torvarex.gpswakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.vending.billing.BillingService;

import fr.torvarex.gpswakeup.activities.AboutActivity;
import fr.torvarex.gpswakeup.activities.BillingActivity;
import fr.torvarex.gpswakeup.activities.FavoritesActivity;
import fr.torvarex.gpswakeup.activities.FavoritesStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ProTest extends AppTest {
    /**
     * The pro menu drops the "(pro)" suffix from the favorites label shown in MENU_BASIC.
     */
    static final String MENU_PRO = "[Navigate][Search][Favorites][More]";

    /** Builds the activity that the last click on this screen started, checking its class. */
    private static <T extends Activity> T started(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // click finds none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private void assertLockedDialogOpensBilling() {
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pro feature", shadowOf(locked).getTitle());
        locked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        started(main, BillingActivity.class);
    }

    private boolean boughtInPreferences() {
        return main.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("bought", false);
    }

    @Test
    public void withoutProTheClockFavoriteAndFavoritesLeadToBilling() throws Exception {
        launch();
        main.findViewById(R.id.favorites).performClick();
        started(main, BillingActivity.class);

        // The map tap and ruler reach the seek bar; Back returns to the Distance/Time choice so
        // the clock can be tapped.
        chooseDistanceMode();
        main.onBackPressed();
        main.findViewById(R.id.imageClock).performClick();
        assertLockedDialogOpensBilling();

        // Distance mode stays open to free users, but the Favorite button on the validation view
        // is locked.
        main.findViewById(R.id.imageRuller).performClick();
        main.findViewById(R.id.button).performClick();
        main.findViewById(R.id.favorite).performClick();
        assertLockedDialogOpensBilling();
    }

    @Test
    public void unpaidPurchaseUnlocksNothing() throws Exception {
        launch();
        main.findViewById(R.id.favorites).performClick();
        BillingActivity billing = started(main, BillingActivity.class);
        billing.findViewById(R.id.buy).performClick();

        assertEquals("The purchase was not paid.", ShadowToast.getTextOfLatestToast());
        assertFalse(boughtInPreferences());
        // An unpaid answer must keep both screens open and start nothing.
        assertFalse(billing.isFinishing() || main.isFinishing());
        assertNull(shadowOf(billing).getNextStartedActivity());
    }

    /** Buys pro through the billing screen, with the store answering paid. */
    private void buyPro() throws Exception {
        launch();
        BillingService.answerPaid(true);
        main.findViewById(R.id.favorites).performClick();
        BillingActivity billing = started(main, BillingActivity.class);
        billing.findViewById(R.id.buy).performClick();
        // A paid purchase finishes the old main screen and billing itself, and billing starts a
        // new MainActivity.
        assertTrue(boughtInPreferences() && main.isFinishing() && billing.isFinishing());
        // Launches from billing's intent so the new main screen reads the bought flag at creation.
        launch(shadowOf(billing).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseUnlocksTimeThresholdAndFavorites() throws Exception {
        buyPro();
        assertEquals(MENU_PRO, bar());

        map.clickListener.a(PARIS);
        main.findViewById(R.id.imageClock).performClick();
        ((SeekBar) main.findViewById(R.id.seekDistance)).setProgress(50);
        // In time mode progress 50 reads 10min, and the favorite saved below keeps threshold 10
        // with mode 1.
        assertTrue(bar().endsWith("[10min][Next]"));
        main.findViewById(R.id.button).performClick();
        main.findViewById(R.id.favorite).performClick();

        // OK with an empty name is refused with a toast and saves nothing.
        main.findViewById(R.id.ok).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        EditText name = main.findViewById(R.id.editText);
        name.setText("Office");
        main.findViewById(R.id.ok).performClick();
        assertEquals("Favorite saved", ShadowToast.getTextOfLatestToast());
        assertEquals("[Navigate][Favorite]", bar());

        // Clearing the in-memory list and launching again means the favorite must be read back
        // from storage.
        FavoritesStorage.favorites = new ArrayList<>();
        launch();
        FavoritePlace saved = FavoritesStorage.favorites.get(0);
        assertEquals("Office", saved.getName());
        assertEquals(1, saved.getMode());
        assertEquals(10, saved.getThreshold());
        assertEquals(PARIS.a, saved.getLatitude(), 0);
    }

    @Test
    public void choosingAFavoriteStartsNavigatingWithItsThreshold() throws Exception {
        buyPro();
        // Added straight to the static list after launch; FavoritesActivity reads it when created,
        // so both rows appear.
        FavoritesStorage.favorites.add(new FavoritePlace("Home", 1, 5, 45.76, 4.83));
        FavoritesStorage.favorites.add(new FavoritePlace("Station", 0, 1200, 48.84, 2.37));
        main.findViewById(R.id.favorites).performClick();
        FavoritesActivity favorites = started(main, FavoritesActivity.class);
        ListView rows = (ListView) ((android.view.ViewGroup) favorites.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("[Home][Station]", screenText(rows));
        // Row 1 is Station, a distance favorite with a 1200 m threshold.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(favorites.isFinishing());
        // Delivers the chosen favorite to the running main screen as a new intent.
        mainController.newIntent(shadowOf(favorites).getNextStartedActivity());
        // Navigation starts at once; with no position yet, distance and ETA both read
        // calculating….
        assertEquals("[calculating…][calculating…][Follow]", bar());
        assertEquals(48.84, map.circles.get(0).center.a, 0);
        assertEquals(1200, map.circles.get(0).radius, 0);
    }

    @Test
    public void moreOpensTheAboutScreen() throws Exception {
        launch();
        main.findViewById(R.id.more).performClick();
        AboutActivity about = started(main, AboutActivity.class);
        assertTrue(screenText(about.getWindow().getDecorView()).contains("GPS Wake Up rings and vibrates"));
    }
}
