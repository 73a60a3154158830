/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(null, 0, position);
    }
}
