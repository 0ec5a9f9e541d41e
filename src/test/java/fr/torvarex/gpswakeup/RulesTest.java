/*
 * Checks helper rules in isolation: distance and duration text, the bounded list's eviction order,
 * and the camera update built for one or two points. Only the format test launches the app first;
 * the others use Robolectric's application directly.
 */
package fr.torvarex.gpswakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;

import fr.torvarex.gpswakeup.utils.BoundedList;
import fr.torvarex.gpswakeup.utils.CameraUpdates;
import fr.torvarex.gpswakeup.utils.Formats;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    @Test
    public void formatsDistancesAndDurations() throws Exception {
        launch();
        // 999.6 is shown as 1000m, not 1.0km: rounding does not carry a value across the
        // metre/kilometre switch.
        assertEquals("1000m", Formats.formatDistance(999.6f));
        assertEquals("12.4km", Formats.formatDistance(12400));
        // 0 reads <1min, 15.2 rounds down to 15min and 75.4 splits into 1h15min.
        assertEquals("<1min", Formats.formatDuration(0));
        assertEquals("15min", Formats.formatDuration(15.2f));
        assertEquals("1h15min", Formats.formatDuration(75.4f));
        // NaN, infinity and a negative value all read calculating…, the same text the bar shows
        // before an ETA exists.
        for (float unknown : new float[] {Float.NaN, Float.POSITIVE_INFINITY, -1}) {
            assertEquals("calculating…", Formats.formatDuration(unknown));
        }
    }

    @Test
    public void boundedListDropsTheOldest() {
        // Capacity 3: adding a, b, c, d drops a, leaving b, c, d in insertion order.
        BoundedList list = new BoundedList(3);
        for (String item : new String[] {"a", "b", "c", "d"}) {
            list.add(item);
        }
        assertEquals(3, list.size());
        assertEquals("b", list.get(0));
        assertEquals("d", list.get(2));
    }

    @Test
    public void cameraFitsBothPointsOrCentresOnTheFirstAlone() {
        LatLng north = new LatLng(49.0, 2.3);
        // A second point at 0,0 counts as absent: the update centres on PARIS and has no bounds.
        CameraUpdate alone = CameraUpdates.buildCameraUpdate(RuntimeEnvironment.getApplication(), PARIS, new LatLng(0, 0));
        assertEquals(PARIS.a, alone.target.a, 0);
        assertNull(alone.bounds);

        CameraUpdate both = CameraUpdates.buildCameraUpdate(RuntimeEnvironment.getApplication(), PARIS, north);
        // With two points the bounds take the southwest and northeast corners from them, sized to
        // the screen width with 100 px padding.
        assertEquals(PARIS.a, both.bounds.southwest.a, 0);
        assertEquals(north.a, both.bounds.northeast.a, 0);
        assertEquals(2.3, both.bounds.southwest.b, 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, both.width);
        assertEquals(100, both.padding);
    }
}
