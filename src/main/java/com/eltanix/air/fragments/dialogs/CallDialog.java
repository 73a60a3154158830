/*
 * Lists phone numbers passed in the fragment arguments. Tapping one logs an analytics event and
 * opens the dialer with that number, while the close button only dismisses the list.
 */
package com.eltanix.air.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.eltanix.air.R;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.constants.StringConsts;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class CallDialog extends DialogFragment implements StringConsts {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.call));

        // The arguments must hold a string list under ARGUMENT_CALL_LIST, or this line fails.
        // setItems takes an array, so the list is copied into one, and the click index i maps
        // straight into it.
        final ArrayList<String> contacts = bundle.getStringArrayList(ARGUMENT_CALL_LIST);
        final String[] phones = new String[contacts.size()];
        contacts.toArray(phones);

        builder.setItems(phones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_call))
                        .setLabel(getString(R.string.analytics_dialog_call))
                        .build());

                String phone = phones[i];
                Uri number = Uri.parse("tel:" + phone);
                // ACTION_DIAL only fills in the dialer, for example with tel:112, and leaves
                // placing the call to the user, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });

        // AlertDialog dismisses itself after any button press, so an empty listener is enough.
        builder.setNegativeButton(getString(R.string.dialog_button_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //dismiss dialog
            }
        });
        return builder.create();
    }

}
