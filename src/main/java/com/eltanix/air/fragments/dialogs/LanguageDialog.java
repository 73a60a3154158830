package com.eltanix.air.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.adapters.LanguageAdapter;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;

/**
 * Language choice from the settings: the chosen language is stored and applied, the stored flights
 * are dropped, and the main screen starts again in it.
 */
public class LanguageDialog extends DialogFragment {

    /**
     * Locale codes in the order LanguageAdapter shows them.
     */
    private static final String[] LANGUAGES = {"ru", "en", "uz"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setAdapter(new LanguageAdapter(getActivity()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferenceManager.getInstance(getActivity()).switchLocale(LANGUAGES[which]);
                        // The board reads its stored flights without a language, so it loads
                        // them again in the new one.
                        DatabaseManager.getInstance(getActivity()).clearTable("flights_info");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .create();
    }
}
