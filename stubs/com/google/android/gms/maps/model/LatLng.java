package com.google.android.gms.maps.model;

/** Stand-in for the maps point: a is the latitude, b the longitude. */
public class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        // Stores values as given, whereas the Maps LatLng clamps latitude and wraps longitude.
        a = latitude;
        b = longitude;
    }
}
