package com.eltanix.air.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: makes the tracker that every screen sends its views and events to.
 */
public class Analytics extends Application {

    public static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
    }
}
