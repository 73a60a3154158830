/*
 * Picks the first screen at startup from stored preferences. It shows the language picker when no
 * language is saved and the agreement screen when it has not been accepted; otherwise it opens
 * MainActivity in a fresh task.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.managers.AppPreferenceManager;

public class SplashFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        nextStep();
    }

    /**
     * Runs on each view creation. A null or empty language also resets preferences to their
     * defaults before LanguageFragment is shown.
     */
    private void nextStep() {
        AppPreferenceManager appPreferenceManager = AppPreferenceManager.getInstance(getActivity());
        appPreferenceManager.clearIfNeed();
        String language = appPreferenceManager.getLanguage();
        if (language == null || language.equals("")) {
            appPreferenceManager.setDefaultValues();
            getFragmentManager().beginTransaction().replace(R.id.frame_content, new LanguageFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        } else {
            boolean agreement = appPreferenceManager.getAgreement();
            if (!agreement) {
                getFragmentManager().beginTransaction().replace(R.id.frame_content, new AgreementFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the current task, so pressing back in
                // MainActivity does not return to the splash screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }

        }
    }
}
