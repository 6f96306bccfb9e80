/*
 * Stand-in for Google Play Services' Places API PlacePicker, only the member this app calls.
 * The places artifact is not served by the registry. Nothing in this app starts the picker, so
 * there is never a picked place to read.
 */
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static Place getPlace(Intent intent, Context context) {
        return null;
    }
}
