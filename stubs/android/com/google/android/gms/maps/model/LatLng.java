/*
 * Stand-in for Google Play Services' maps LatLng, only the members this app calls.
 * The registry serves LatLng only in AndroidX builds of the maps artifact.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
