/*
 * Opening screen: restores the saved app locale, inflates the splash layout and adds a
 * SplashFragment into its frame_content container, while asking for a 32-bit window format.
 */
package com.eltanix.air.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.eltanix.air.R;
import com.eltanix.air.fragments.SplashFragment;
import com.eltanix.air.managers.AppPreferenceManager;

/**
 * Starting screen that hosts the SplashFragment.
 */
public class SplashActivity extends AppCompatActivity{

    /**
     * Requests RGBA_8888, 8 bits per channel, for the window surface once it is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so any locale it applies is in place when the layout's
        // strings are inflated.
        AppPreferenceManager.getInstance(this).loadLocale();
        setContentView(R.layout.activity_splash);

        startAnimations();
    }

    private void startAnimations() {
        getSupportFragmentManager().beginTransaction().
                add(R.id.frame_content,new SplashFragment()).commit();
    }
}
