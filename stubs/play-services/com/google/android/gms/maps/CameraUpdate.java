/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/** Either a whole area with a padding in pixels, or a centre with a zoom. */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;
    final CameraPosition position;

    CameraUpdate(LatLngBounds bounds, int padding, CameraPosition position) {
        this.bounds = bounds;
        this.padding = padding;
        this.position = position;
    }
}
