package com.google.android.gms.maps.model;

/** Stand-in for a marker's options: a(point) sets its position. */
public class MarkerOptions {
    public LatLng position;

    public MarkerOptions a(LatLng point) {
        position = point;
        return this;
    }
}
