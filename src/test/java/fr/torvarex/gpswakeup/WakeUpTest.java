/*
 * Tests the alarm screen under Robolectric. ring() registers a playable alarm sound, records each
 * MediaPlayer that gets created, sets the music volume to 3 and starts WakeUp with the emergency
 * extra. Each test then checks that the alarm is playing, vibrating and raising the volume.
 * Stopping it, by its button, by back or after the screen is recreated, must stop the sound, put
 * the volume back to 3, end the vibration and start MainActivity again.
 */
package fr.torvarex.gpswakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import fr.torvarex.gpswakeup.activities.MainActivity;
import fr.torvarex.gpswakeup.activities.WakeUp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class WakeUpTest extends AppTest {
    private MediaPlayer player;
    private WakeUp wakeUp;
    private ActivityController<WakeUp> wakeUpController;

    /** The main screen starts the alarm screen; the run registers the alarm sound. */
    private void ring(boolean emergency) throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer only plays data sources given media info here; this makes the alarm
        // resource a 1000 ms sound with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // player always holds the latest player created, so after a recreate it is the new
        // screen's player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // Starting at 3 makes the rise to 4 and 5 measurable, and lets assertStopped check that
        // the volume is put back.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // setup() runs create, start and resume; the extra decides whether the screen explains
        // itself with a dialog.
        wakeUpController = Robolectric.buildActivity(WakeUp.class, new Intent(app, WakeUp.class).putExtra("emergency", emergency)).setup();
        wakeUp = wakeUpController.get();
    }

    private AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) wakeUp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** Sound stopped, volume back, vibration over, and the main screen started anew. */
    private void assertStopped() {
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        // Running the main looper for 2 s lets delayed tasks run before the vibrator is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(vibrating());
        assertTrue(main.isFinishing() && wakeUp.isFinishing());
        // The next started activity is the intent that WakeUp itself started.
        assertEquals(MainActivity.class.getName(), shadowOf(wakeUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringsVibratesAndRaisesTheVolumeUntilItsButtonStopsIt() throws Exception {
        ring(false);
        assertTrue(player.isPlaying() && player.isLooping());
        assertTrue(vibrating());
        // One step above the starting 3 as soon as the screen is up.
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After 11 s of looper time the volume has risen by exactly one more step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(vibrating());
        assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_MUSIC));

        wakeUp.findViewById(R.id.validateButton).performClick();
        assertStopped();
    }

    @Test
    public void backStopsTheAlarmToo() throws Exception {
        ring(false);
        wakeUp.onBackPressed();
        assertStopped();
    }

    @Test
    public void turningTheScreenKeepsASingleAlarm() throws Exception {
        ring(false);
        MediaPlayer first = player;
        // recreate() destroys the screen and builds a new one; the old player must be released
        // (END), and the volume must stay at 4, not rise again.
        wakeUp = wakeUpController.recreate().get();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));

        wakeUp.findViewById(R.id.validateButton).performClick();
        assertStopped();
    }

    @Test
    public void emergencyAlarmExplainsItself() throws Exception {
        ring(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exact English texts make this test depend on the default resources.
        assertEquals("GPS signal lost", shadowOf(dialog).getTitle());
        assertEquals("The GPS signal was lost for too long, so the alarm rang to be safe.", shadowOf(dialog).getMessage());
        assertTrue(player.isPlaying());
    }
}
