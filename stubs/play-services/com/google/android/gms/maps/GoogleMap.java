/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps its markers, polylines and camera; draws nothing. */
public final class GoogleMap {
    private final Fragment mFragment;
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private CameraUpdate mCamera = CameraUpdateFactory.newLatLngBounds(
            new com.google.android.gms.maps.model.LatLngBounds(new LatLng(-60, -180), new LatLng(75, 180)), 0);

    GoogleMap(Fragment fragment) {
        mFragment = fragment;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    public void animateCamera(CameraUpdate update) {
        mCamera = update;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public Projection getProjection() {
        View view = mFragment.getView();
        int width = view != null ? view.getWidth() : 0, height = view != null ? view.getHeight() : 0;
        if (mCamera.bounds != null) {
            return new Projection(mCamera.bounds.northeast.latitude, mCamera.bounds.southwest.longitude,
                    mCamera.bounds.southwest.latitude, mCamera.bounds.northeast.longitude,
                    width, height, mCamera.padding);
        }
        // At zoom z the view is 360 / 2^z degrees of longitude wide, as on a Mercator tile map.
        double lngSpan = 360 / Math.pow(2, mCamera.position.zoom);
        double latSpan = lngSpan * height / Math.max(width, 1);
        LatLng c = mCamera.position.target;
        return new Projection(c.latitude + latSpan / 2, c.longitude - lngSpan / 2,
                c.latitude - latSpan / 2, c.longitude + lngSpan / 2, width, height, 0);
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    public List<PolylineOptions> getPolylines() {
        return mPolylines;
    }
}
