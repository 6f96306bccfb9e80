/*
 * Stand-in for Google Play Services' Places API Place, only the members this app calls.
 * The places artifact is not served by the registry.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
