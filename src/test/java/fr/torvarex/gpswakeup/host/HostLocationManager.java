package fr.torvarex.gpswakeup.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host setting: at sdk 35 Robolectric refuses addGpsStatusListener, which a device running this
 * targetSdk 22 app allows. This keeps and removes the listeners so that a run can send them
 * GpsStatus events.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {
    private final List<GpsStatus.Listener> gpsStatusListeners = new ArrayList<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // A listener added twice is kept twice and gets each event twice; removal takes out one
        // copy.
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        // The live list, not a copy.
        return gpsStatusListeners;
    }

    /** Sends an event (first fix or satellite status) to every GpsStatus listener. */
    public void sendGpsEvent(int event) {
        // Iterates over a copy so a listener may remove itself while it handles an event.
        for (GpsStatus.Listener listener : new ArrayList<>(gpsStatusListeners)) {
            listener.onGpsStatusChanged(event);
        }
    }
}
