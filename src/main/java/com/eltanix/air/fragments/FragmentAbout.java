/*
 * Loads an HTML file from assets into a transparent WebView and, on each resume, sets the title,
 * clears the toolbar's right text and sends a screen view. Subclasses supply the asset file name,
 * title resource and analytics screen name through the three abstract methods.
 */
package com.eltanix.air.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;

/**
 * Base of the about screens: shows the HTML asset that the subclass names, under its title.
 */
public abstract class FragmentAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a WebView, since it is cast and returned as the whole view.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_about, container, false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        try {
            // If the asset cannot be read, the trace is printed and the WebView stays empty over
            // the transparent background.
            String file = StringUtil.readStream(getActivity().getAssets().open(getFileName()));
            // No base URL is given, so the HTML cannot resolve relative links or images against
            // any location.
            webView.loadDataWithBaseURL(null, StringUtil.htmlWrapper(file, null), "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume, not once, so the title and toolbar are restored after returning
        // from another screen. The host must be a MainActivity, or the cast throws.
        getActivity().setTitle(getString(getTitleId()));
        ((MainActivity) getActivity()).setToolbarTextRight("");
        Analytics.tracker.setScreenName(getScreenName());
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Path relative to the app's assets folder.
     */
    public abstract String getFileName();

    public abstract int getTitleId();

    public abstract String getScreenName();
}
