/*
 * Stand-in for Google Play services, which on a phone is a program of its own backed by Google's
 * servers and is not rebuilt here. Only the members this app calls, doing plain local work.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the hits it is sent, each with the screen name that was current. */
public class Tracker {
    private String mScreenName;
    private final List<Map<String, String>> mHits = new ArrayList<>();

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("screen", mScreenName);
        mHits.add(kept);
    }

    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
