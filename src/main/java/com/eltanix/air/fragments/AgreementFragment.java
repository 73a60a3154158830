/*
 * Inserts the agreement view built by AgreementDialog into its own layout and adds an accept
 * button. A tap stores the accepted flag and then starts the main activity as the root of a fresh
 * task.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.fragments.dialogs.AgreementDialog;
import com.eltanix.air.managers.AppPreferenceManager;

/**
 * First-run agreement screen: the agreement text as AgreementDialog shows it, in the splash
 * frame, with a button that accepts it and opens the main activity.
 */
public class AgreementFragment extends AgreementDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer layout supplies the accept button; the superclass view goes into
        // agreement_frame inside it.
        View root = inflater.inflate(R.layout.fragment_agreement, container, false);
        ((ViewGroup) root.findViewById(R.id.agreement_frame)).addView(super.onCreateView(inflater, container, savedInstanceState));
        root.findViewById(R.id.agreement_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the main activity is started.
                AppPreferenceManager.getInstance(getActivity()).setAgreement(true);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen's task, so Back from the main
                // screen cannot return to the agreement; NO_ANIMATION skips the transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        return root;
    }
}
