/*
 * Drives MainActivity through Robolectric as a user would: taps views, feeds simulated GPS
 * positions and status events through the location manager, and advances the main looper's clock
 * so the screen's timed work runs. Each test starts from the AppTest helpers, then reads the
 * bottom bar's text, the map's markers, circles and camera, the latest dialog, or the next started
 * activity. The navigation tests place fixes a given number of metres north of PARIS with moveTo
 * and let time pass in five-second ticks, so the thresholds and timeouts are checked against known
 * distances and delays.
 */
package fr.torvarex.gpswakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import fr.torvarex.gpswakeup.activities.FavoritesStorage;
import fr.torvarex.gpswakeup.activities.WakeUp;
import fr.torvarex.gpswakeup.host.HostLocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

public class MainActivityTest extends AppTest {

    @Test
    public void startsFromLauncherWithBasicMenuAndSavedFavorites() throws Exception {
        // The favorite is saved, then the in-memory list is emptied, so the last assertion passes
        // only if launching reloads it from storage.
        FavoritesStorage.favorites.add(new FavoritePlace("Home", 0, 400, 48.85, 2.35));
        FavoritesStorage.save(RuntimeEnvironment.getApplication());
        FavoritesStorage.favorites = new ArrayList<>();

        launch();
        View decor = main.getWindow().getDecorView();
        System.out.println("Main screen: " + screenText(decor));
        // Renders the whole window into a bitmap and writes it to target/main-screen.png as a
        // picture to inspect; no assertion reads the file, and the target directory must exist.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("GPS Wake Up", main.getActionBar().getTitle());
        assertEquals(MENU_BASIC, bar());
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
        assertEquals(MENU_BASIC, bar());

        // Back then walks one view at a time: validation view, seek bar, Distance/Time choice,
        // menu; only Back on the menu opens the exit dialog, hence no dialog yet.
        chooseDistanceMode();
        main.findViewById(R.id.button).performClick();
        assertNotNull(main.findViewById(R.id.favorite));
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.seekDistance));
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.imageRuller));
        main.onBackPressed();
        assertEquals(MENU_BASIC, bar());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        assertEquals("Do you really want to quit GPS Wake Up?", shadowOf(exit).getMessage());
        assertEquals("OK", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Cancel must close the dialog and leave the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!exit.isShowing() && !main.isFinishing());
    }

    @Test
    public void tapOnTheMapSetsTheDestinationAfterTheHint() throws Exception {
        launch();
        main.findViewById(R.id.navigate).performClick();
        assertEquals("[Touch the map to choose your destination]", bar());

        map.clickListener.a(PARIS);
        assertEquals(1, map.markers.size());
        // Exact comparison: the marker sits on the tapped point itself, and the camera below is
        // expected to centre on it too.
        assertEquals(PARIS.a, map.markers.get(0).position.a, 0);
        assertEquals("[Distance][Time]", bar());
        assertEquals(PARIS.a, map.camera.target.a, 0);
    }

    @Test
    public void seekBarSetsTheDistanceThresholdAndCircle() throws Exception {
        launch();
        chooseDistanceMode();
        // Seek bar at its start reads 200m; progress 50 is expected to give 2.6km on the label and
        // a 2600 m circle, so label and circle follow the same value.
        assertTrue(bar().endsWith("[200m][Next]"));

        ((SeekBar) main.findViewById(R.id.seekDistance)).setProgress(50);
        assertTrue(bar().endsWith("[2.6km][Next]"));
        assertEquals(2600, map.circles.get(0).radius, 0);

        main.findViewById(R.id.button).performClick();
        assertEquals("[Navigate][Favorite]", bar());
    }

    private LocationManager locationManager() {
        return (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
    }

    private void gpsEvent(int event) {
        ((HostLocationManager) Shadow.extract(locationManager())).sendGpsEvent(event);
    }

    /** A GPS position this many metres north of the destination. */
    private void moveTo(double metresNorth) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 111195 m is about one degree of latitude (mean Earth radius 6371 km times π/180), so
        // metres divided by it give the latitude offset; 3000 m gives about 0.02698°.
        location.setLatitude(PARIS.a + metresNorth / 111195);
        location.setLongitude(PARIS.b);
        // Stamped from Robolectric's clocks, so any age computed from these fixes moves forward
        // with idleFor.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
    }

    private void tick() {
        // Advances the main looper by 5 s, running everything posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** A distance threshold set by the seek bar, then "navigate" on the validation view. */
    private void navigate(int progress) throws Exception {
        // Leaves the screen navigating toward PARIS with the chosen threshold, then runs pending
        // main-looper work so any dialog shown on start is already up.
        launch();
        chooseDistanceMode();
        ((SeekBar) main.findViewById(R.id.seekDistance)).setProgress(progress);
        main.findViewById(R.id.button).performClick();
        main.findViewById(R.id.navigate).performClick();
        idle();
    }

    @Test
    public void navigatingShowsDistanceAndEtaThenRingsUnderTheThreshold() throws Exception {
        navigate(50);
        // With no fix yet, starting navigation asks for the GPS.
        assertEquals("No GPS position: please enable the GPS.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(2600, map.circles.get(0).radius, 0);

        gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
        ((Switch) main.findViewById(R.id.follow)).setChecked(true);
        moveTo(3000);
        tick();
        // A single fix gives the distance but no ETA yet; the next fix, 300 m closer after one
        // tick, is expected to give one.
        assertEquals("[3.0km][calculating…][Follow]", bar());
        // With Follow checked the camera fits destination and position, so its northeast corner is
        // the position 3000 m north.
        assertEquals(PARIS.a + 3000 / 111195.0, map.camera.bounds.northeast.a, 1e-9);

        moveTo(2700);
        tick();
        assertEquals("[2.7km][1min][Follow]", bar());
        // 2.7 km is still above the 2.6 km threshold, so no alarm starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        moveTo(2400);
        tick();
        // 2.4 km is under 2.6 km, so WakeUp starts; the following tick must start nothing more, so
        // the alarm rings once per trip.
        assertEquals(WakeUp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lostFixRingsTheEmergencyAlarmAfterThirtySecondsUnderTwoKilometres() throws Exception {
        // Progress 0 sets the 200 m threshold, so 1500 m never rings normally but lies under the 2
        // km emergency range.
        navigate(0);
        gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
        moveTo(1500);
        tick();
        tick();
        // No position for 10 s: the fix is lost.
        gpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);

        // Lost fix plus 29 s is too early; the next 5 s tick passes 30 s and must ring with the
        // emergency extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(main).getNextStartedActivity());
        tick();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(WakeUp.class.getName(), alarm.getComponent().getClassName());
        assertTrue(alarm.getBooleanExtra("emergency", false));
    }

    @Test
    public void aSecondTripInTheSameScreenRingsAgain() throws Exception {
        navigate(0);
        gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
        moveTo(150);
        tick();
        assertEquals(WakeUp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back from the alarm through the launcher, then a favourite starts the next trip.
        mainController.newIntent(main.getPackageManager().getLaunchIntentForPackage(main.getPackageName()));
        moveTo(1000);
        mainController.newIntent(new Intent(main, main.getClass()).putExtra("intentMode", 1)
                .putExtra("value", 1200).putExtra("latitude", PARIS.a).putExtra("longitude", PARIS.b));
        idle();
        // The position 1000 m north is already inside the new 1200 m threshold, so the second trip
        // must ring at once as the first did.
        assertEquals(WakeUp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTripCancelledWithBackLeavesNoEmergencyBehind() throws Exception {
        navigate(0);
        gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
        moveTo(1500);
        tick();
        // Back cancels the running trip; the lost fix and 30 s that follow must leave nothing
        // pending that rings when the next trip starts.
        main.onBackPressed();
        // No position for 10 s: the fix is lost, and stays lost for another 30 s.
        tick();
        tick();
        gpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        chooseDistanceMode();
        main.findViewById(R.id.button).performClick();
        main.findViewById(R.id.navigate).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void closingTheScreenStopsListeningToTheGps() throws Exception {
        launch();
        // Runs the rest of the lifecycle so destroy has happened before the registrations are
        // checked.
        mainController.pause().stop().destroy();
        assertTrue(shadowOf(locationManager()).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(locationManager()).getGpsStatusListeners().isEmpty());
    }

    @Test
    public void gpsSwitchedOffWhileNavigatingAsksForTheLocationSettings() throws Exception {
        navigate(0);
        AlertDialog noFix = ShadowAlertDialog.getLatestAlertDialog();
        gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
        // Turning the GPS provider off after a fix must raise a fresh dialog, not leave the first
        // one as the only prompt.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(noFix, dialog);
        assertEquals("No GPS position: please enable the GPS.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts the location settings for a result with request code 100.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(100, settings.requestCode);
    }
}
