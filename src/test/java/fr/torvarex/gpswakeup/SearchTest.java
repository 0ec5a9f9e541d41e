/*
 * Drives SearchableActivity against three fixed addresses held by HostGeocoder, with AsyncTask
 * work queued in geocoding and run only when the test calls geocode. Each test opens the search
 * screen from the intent the main screen sends, types into the toolbar's SearchView, drains the
 * queue, then reads the result list, the message view or the intent a row tap sends back.
 * Delivering that intent to mainController checks the round trip to MainActivity.
 */
package fr.torvarex.gpswakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import fr.torvarex.gpswakeup.activities.SearchableActivity;
import fr.torvarex.gpswakeup.host.HostGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchTest extends AppTest {
    // Geocoding runs when the test says, as a device's server answers after the screen is drawn.
    private final List<Runnable> geocoding = new ArrayList<>();
    private SearchableActivity search;

    @Before
    public void places() {
        // Every AsyncTask is queued instead of run, so the screen is drawn before any result
        // arrives.
        ShadowPausedAsyncTask.overrideExecutor(geocoding::add);
        // The static list outlives a test, so it is rebuilt before each one.
        HostGeocoder.places.clear();
        HostGeocoder.places.add(place("10 Rue de Rivoli, Paris", 48.8556, 2.3600));
        HostGeocoder.places.add(place("2 Rue de Rivoli, Lyon", 45.7640, 4.8357));
        HostGeocoder.places.add(place("1 Avenue Foch, Nancy", 48.6921, 6.1844));
    }

    private static Address place(String line, double latitude, double longitude) {
        Address address = new Address(Locale.FRANCE);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** Opens the search screen from the main screen's "search" button. */
    private void openSearch() throws Exception {
        launch();
        main.findViewById(R.id.search).performClick();
        open(shadowOf(main).getNextStartedActivity());
    }

    private void open(Intent intent) {
        assertEquals(SearchableActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        // Idle first so the screen finishes starting, including any search it queues on creation;
        // geocode then answers it.
        idle();
        geocode();
    }

    private void geocode() {
        // A task can queue another, so the loop runs until the queue is empty, idling after each
        // so results posted to the main looper reach the screen.
        while (!geocoding.isEmpty()) {
            geocoding.remove(0).run();
            idle();
        }
    }

    private void type(String text) {
        ((android.widget.SearchView) search.findViewById(R.id.action_search)).setQuery(text, false);
        geocode();
    }

    private ListView results() {
        return search.findViewById(R.id.adresse);
    }

    private String message() {
        return screenText(search.findViewById(R.id.message));
    }

    @Test
    public void typedQueryListsThePlacesAndChoosingOneSetsTheDestination() throws Exception {
        openSearch();
        type("rue de rivoli");
        assertEquals(View.VISIBLE, results().getVisibility());
        // Both Rivoli addresses are listed in HostGeocoder's order; the Nancy address is left out.
        assertEquals("[10 Rue de Rivoli, Paris][2 Rue de Rivoli, Lyon]", screenText(results()));

        // Row 1 is the Lyon address, so the marker must land on its latitude 45.7640.
        results().getChildAt(1).performClick();
        assertTrue(search.isFinishing());
        mainController.newIntent(shadowOf(search).getNextStartedActivity());
        assertEquals(45.7640, map.markers.get(0).position.a, 0);
        assertEquals("[Distance][Time]", bar());
    }

    @Test
    public void toolbarLogoOpensTheSearchScreen() throws Exception {
        launch();
        // The logo reacts to the touch-down itself; only an ACTION_DOWN event is sent, never a
        // click.
        main.findViewById(R.id.toolbar_logo).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(SearchableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queryWithoutMatchSaysSo() throws Exception {
        openSearch();
        type("Atlantis");
        assertEquals(View.INVISIBLE, results().getVisibility());
        assertEquals("[No result for this address]", message());
    }

    @Test
    public void withoutNetworkTheMessageOpensTheDataSettings() throws Exception {
        openSearch();
        // With no active network the search shows the message instead of asking the geocoder.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type("rue");
        assertEquals("[No data connection. Touch here to open the data settings.]", message());

        search.findViewById(R.id.message).performClick();
        Intent settings = shadowOf(search).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", settings.getComponent().getClassName());
    }

    @Test
    public void searchIntentRunsTheSameSearch() throws Exception {
        launch();
        // An ACTION_SEARCH intent with a query runs the search without typing.
        open(new Intent(main, SearchableActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "foch"));
        assertEquals("[1 Avenue Foch, Nancy]", screenText(results()));
    }

    @Test
    public void anEmptyResultBeforeTheMenuIsBuiltShowsNothing() throws Exception {
        // The server answers the first empty search before the search menu is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        openSearch();
        assertEquals("", message());
        assertEquals(View.INVISIBLE, results().getVisibility());
    }

    @Test
    public void upArrowClosesTheSearchScreen() throws Exception {
        openSearch();
        // The home up arrow must finish the search screen.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }
}
