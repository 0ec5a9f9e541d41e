package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map, which renders nothing: it keeps the markers, circles, camera, padding
 * and click listener that the app gives it, so that a run can read what was drawn and tap it.
 */
public class c {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<com.google.android.gms.maps.model.c> circles = new ArrayList<>();
    public final int[] padding = new int[4];
    public CameraUpdate camera;
    public boolean myLocationEnabled;
    public a clickListener;

    /** Map click listener. */
    public interface a {
        void a(LatLng point);
    }

    public void a(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void a(a listener) {
        clickListener = listener;
    }

    /** Clears the markers and circles. */
    public void b() {
        markers.clear();
        circles.clear();
    }

    public void a(MarkerOptions marker) {
        markers.add(marker);
    }

    public com.google.android.gms.maps.model.c a(CircleOptions options) {
        com.google.android.gms.maps.model.c circle = new com.google.android.gms.maps.model.c(options.center, options.radius);
        circles.add(circle);
        return circle;
    }

    public void a(CameraUpdate update) {
        camera = update;
    }
}
