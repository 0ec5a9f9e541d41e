package com.google.android.gms.maps.model;

/** Stand-in for a circle drawn on the map: a(metres) changes its radius. */
public class c {
    public final LatLng center;
    public double radius;

    public c(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public void a(double metres) {
        radius = metres;
    }
}
