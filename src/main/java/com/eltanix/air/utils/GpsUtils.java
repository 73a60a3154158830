/*
 * All state sits in static fields shared by the whole process. openGPSConnection must run first,
 * because addGPSUpdates, removeGPSUpdates and checkGPSEnabled use the LocationManager it stores;
 * it also seeds the location from the provider's cached fix. The single listener overwrites that
 * location on each update, and shows a toast on provider loss only while the notification flag is
 * set.
 */
package com.eltanix.air.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.eltanix.air.R;

/**
 * The device's GPS position for the map screen: updates run between addGPSUpdates and
 * removeGPSUpdates, and the last fix is kept. While notifications are shown, turning GPS off
 * tells the user to turn it on.
 */
public class GpsUtils {

    /**
     * Holds the application context, not the caller's, so the static field does not keep an
     * activity alive.
     */
    private static Context sContext;
    private static LocationManager sLocationManager;
    private static Location sLocation;
    private static boolean sShowNotifications;

    /**
     * A single shared listener lets removeGPSUpdates unregister exactly what addGPSUpdates
     * registered; registering it again replaces its earlier request rather than adding a second
     * one.
     */
    private static final LocationListener sListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (sShowNotifications) {
                StringUtil.showToast(sContext, R.string.location_service_wait);
            }
        }
    };

    public static void openGPSConnection(Context context) {
        sContext = context.getApplicationContext();
        sLocationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
        // May be null when the provider has no cached fix, which checkLocationAvailable then
        // reports as false.
        sLocation = sLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public static void addGPSUpdates() {
        // A minimum time and distance of 0 ask for every fix the provider gives.
        sLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, sListener);
    }

    public static void removeGPSUpdates() {
        sLocationManager.removeUpdates(sListener);
    }

    public static void showGPSNotifications() {
        sShowNotifications = true;
    }

    public static void hideGPSNotifications() {
        sShowNotifications = false;
    }

    public static boolean checkGPSEnabled() {
        return sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Once a fix is stored this stays true, since only openGPSConnection can set the location back
     * to null.
     */
    public static boolean checkLocationAvailable() {
        return sLocation != null;
    }

    /** 0 until a fix comes. */
    public static double getLatitude() {
        // 0 is also a real latitude, so use checkLocationAvailable to tell a fix from no fix.
        return sLocation != null ? sLocation.getLatitude() : 0;
    }

    /** 0 until a fix comes. */
    public static double getLongitude() {
        return sLocation != null ? sLocation.getLongitude() : 0;
    }
}
