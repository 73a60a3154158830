/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/** Maps the camera's area linearly onto the map view. */
public final class Projection {
    private final double mNorth, mWest, mSouth, mEast;
    private final int mWidth, mHeight, mPadding;

    Projection(double north, double west, double south, double east, int width, int height, int padding) {
        mNorth = north;
        mWest = west;
        mSouth = south;
        mEast = east;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    public Point toScreenLocation(LatLng point) {
        double x = mPadding + (point.longitude - mWest) / (mEast - mWest) * (mWidth - 2 * mPadding);
        double y = mPadding + (mNorth - point.latitude) / (mNorth - mSouth) * (mHeight - 2 * mPadding);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
