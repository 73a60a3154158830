/*
 * Asks the user to rate the app in an untitled dialog nine tenths of the screen wide. newInstance
 * records whether the prompt follows an update. In that case, onCreateView calls setCurrentVersion
 * and swaps in an update-specific title. Building the view calls updateLastShowDate, and each
 * button logs its own analytics event before the shared dismiss. Vote now calls setVoted and opens
 * the store page, and don't remind calls makeNotShowVoteDialog.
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

public class VoteDialog extends DialogFragment implements
        View.OnClickListener {


    private TextView mVote, mLater, mNever;

    public static VoteDialog newInstance(boolean isAfterUpdate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAfterUpdate", isAfterUpdate);
        VoteDialog dialog = new VoteDialog();

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // This must come before setContentView, or the window rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout root = new RelativeLayout(getActivity());
        // The width is the screen width minus a tenth, using integer division. For example, 1440
        // px gives 1440 - 144 = 1296 px, and the window wraps its height.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 10), ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels / 10), ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vote_layout, container, false);

        mVote = (TextView) root.findViewById(R.id.vote_now);
        mLater = (TextView) root.findViewById(R.id.vote_later);
        mNever = (TextView) root.findViewById(R.id.vote_dont_remind);

        TextView voteTitle = (TextView)root.findViewById(R.id.vote_title);
        boolean isAfterUpdate = getArguments().getBoolean("isAfterUpdate");
        // When the flag is false, the title keeps the text defined in the layout. The key must
        // match the one newInstance used.
        if (isAfterUpdate) {
            AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
            preferenceManager.setCurrentVersion();
            voteTitle.setText(R.string.vote_title_update);
        }

        mVote.setOnClickListener(this);
        mLater.setOnClickListener(this);
        mNever.setOnClickListener(this);

        // This second declaration is legal because the earlier variable of the same name is scoped
        // to the if block.
        AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
        // This runs whenever the view is built, including after the fragment is recreated.
        preferenceManager.updateLastShowDate();
        return root;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_now:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_vote_now))
                        .setLabel(getString(R.string.analytics_dialog_vote))
                        .build());
                AppPreferenceManager preferenceManager = AppPreferenceManager.getInstance(getActivity());
                // setVoted runs before the store check, so it takes effect even when no store app
                // can open the link.
                preferenceManager.setVoted();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.eltanix.air"));
                // A device without a store app has nothing to open the link.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                    startActivity(intent);
                break;
            case R.id.vote_dont_remind:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_vote_never))
                        .setLabel(getString(R.string.analytics_dialog_vote))
                        .build());
                // Cases of one switch share a scope, so this local needs a name different from
                // preferenceManager in the vote_now case.
                AppPreferenceManager preferenceManager1 = AppPreferenceManager.getInstance(getActivity());
                preferenceManager1.makeNotShowVoteDialog();
                break;
            case R.id.vote_later:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_vote_later))
                        .setLabel(getString(R.string.analytics_dialog_vote))
                        .build());
                // Later only logs the choice. The date call was already made when the view was
                // built.
                break;
        }
        dismiss();
    }
}
