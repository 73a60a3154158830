/*
 * Asks the user to update, showing a message supplied through newInstance, in an untitled dialog
 * nine tenths of the screen wide. Building the view calls updateUpdateLastShowDate on
 * AppPreferenceManager. Each of the three buttons sends its own analytics event before the shared
 * dismiss. Update now also opens the store page, and don't remind calls makeNotShowUpdateDialog.
 */
package com.eltanix.air.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.managers.AppPreferenceManager;
import com.google.android.gms.analytics.HitBuilders;

public class UpdateDialog extends DialogFragment implements
        View.OnClickListener {


    private TextView mUpdate, mLater, mNever;

    /**
     * onCreateView reads the text back under the same updateText key, so the two keys must match.
     */
    public static UpdateDialog newInstance(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("updateText", text);
        UpdateDialog dialog = new UpdateDialog();

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // This is requested before setContentView, because the window refuses feature requests
        // once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout root = new RelativeLayout(getActivity());
        // The width is the screen width less a tenth, using integer division. For example, 720 px
        // gives 720 - 72 = 648 px. The window gets the same width and wraps its height.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 10), ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 10), ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against container without attaching keeps the layout's root parameters.
        // DialogFragment adds the view to the dialog itself.
        View root = inflater.inflate(R.layout.update_layout, container, false);

        mUpdate = (TextView) root.findViewById(R.id.update_now);
        mLater = (TextView) root.findViewById(R.id.update_later);
        mNever = (TextView) root.findViewById(R.id.update_dont_remind);

        TextView updateTitle = (TextView)root.findViewById(R.id.update_title);
        updateTitle.setText(getArguments().getString("updateText"));

        mUpdate.setOnClickListener(this);
        mLater.setOnClickListener(this);
        mNever.setOnClickListener(this);

        AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
        // This runs each time the view is built, including when the fragment is recreated, so the
        // date call repeats then too.
        preferenceManager.updateUpdateLastShowDate();
        return root;
    }

    @Override
    public void onClick(View v) {
        // Every case breaks out to the shared dismiss, so any of the three buttons closes the
        // dialog.
        switch (v.getId()) {
            case R.id.update_now:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_update_now))
                        .setLabel(getString(R.string.analytics_dialog_update))
                        .build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.eltanix.air"));
                // A device without a store app has nothing to open the link.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                    startActivity(intent);
                break;
            case R.id.update_dont_remind:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_update_never))
                        .setLabel(getString(R.string.analytics_dialog_update))
                        .build());
                AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
                preferenceManager.makeNotShowUpdateDialog();
                break;
            // Later only logs the choice. Apart from the date call already made in onCreateView,
            // it records nothing.
            case R.id.update_later:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_update_later))
                        .setLabel(getString(R.string.analytics_dialog_update))
                        .build());
                break;
        }
        dismiss();
    }
}
