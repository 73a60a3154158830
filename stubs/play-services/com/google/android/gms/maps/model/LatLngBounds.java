/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {
        private double mSouth = 90, mWest = 180, mNorth = -90, mEast = -180;

        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            mWest = Math.min(mWest, point.longitude);
            mEast = Math.max(mEast, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
