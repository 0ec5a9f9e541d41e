package com.google.android.gms.maps.model;

/** Stand-in for a circle's options: a(point) sets its centre, a(metres) its radius. */
public class CircleOptions {
    public LatLng center;
    public double radius;

    public CircleOptions a(LatLng point) {
        center = point;
        return this;
    }

    public CircleOptions a(double metres) {
        radius = metres;
        return this;
    }
}
