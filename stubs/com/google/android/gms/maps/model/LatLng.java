package com.google.android.gms.maps.model;

/**
 * Stand-in for LatLng of Google Play services' maps library, which no registry here serves: a
 * point in degrees, with only the constructor and the two fields that the app uses.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {

        this.latitude = latitude;
        this.longitude = longitude;
    }
}
