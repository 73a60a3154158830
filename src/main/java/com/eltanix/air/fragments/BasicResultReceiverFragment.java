/*
 * Base for fragments that start the background service and get its results through an
 * AppResultReceiver. onCreate creates the receiver, or restores it together with the last result
 * code and data from saved state. onResume points the receiver at this fragment and onPause clears
 * that target. Each result is stored and then passed to actionsWithResult, and getIntent packs the
 * receiver and an action code into the service intent.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.fragments.dialogs.BannerDialogFragment;
import com.eltanix.air.models.Banner;
import com.eltanix.air.receivers.AppResultReceiver;
import com.eltanix.air.services.TashkentAirService;

public abstract class BasicResultReceiverFragment extends Fragment
        implements AppResultReceiver.Receiver, StringConsts, IntConst {

    protected AppResultReceiver mResultReceiver;
    protected int mResultCode;
    protected Bundle mResultData;

    /**
     * Saves the receiver object along with the last result, so returnValues can reuse that same
     * receiver after the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(RECEIVER, mResultReceiver);
        outState.putInt(RESULT_CODE, mResultCode);
        outState.putBundle(RESULT_DATA, mResultData);
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The receiver is only created when absent. After a restore, returnValues below replaces
        // it with the saved instance.
        if (mResultReceiver == null) {
            mResultReceiver = new AppResultReceiver(new Handler());
        }
        if (savedInstanceState != null) {
            // Replays the saved result through actionsWithResult during onCreate, which runs
            // before onCreateView, so this happens before the view exists.
            returnValues(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needed because returnValues sets the field to null when the restored bundle holds no
        // receiver.
        if (mResultReceiver == null) {
            mResultReceiver = new AppResultReceiver(new Handler());
        }
        mResultReceiver.setReceiver(this);
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mResultReceiver != null) {
            mResultReceiver.setReceiver(null);
        }
        pause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI(view);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        mResultCode = resultCode;
        mResultData = resultData;

        actionsWithResult(mResultCode, mResultData);
    }

    @Override
    public void returnValues(Bundle resultData) {
        mResultReceiver = resultData.getParcelable(RECEIVER);
        mResultCode = resultData.getInt(RESULT_CODE);
        mResultData = resultData.getBundle(RESULT_DATA);

        actionsWithResult(mResultCode, mResultData);
    }

    /**
     * The intent targets TashkentAirService and carries this fragment's receiver, so results can
     * come back through it. The action code goes under SERVICE_ACTION.
     */
    protected Intent getIntent(int action) {
        Intent intent = new Intent(getActivity(), TashkentAirService.class);
        intent.putExtra(RECEIVER, mResultReceiver);
        intent.putExtra(SERVICE_ACTION, action);

        return intent;
    }

    /**
     * Does nothing for a null banner. Otherwise it copies the image, url, phone and position into
     * the dialog's arguments and shows the dialog under the tag "dialog-banner".
     */
    protected void showBannerDialog(Banner banner) {
        if (banner != null) {
            Bundle args = new Bundle();
            args.putString("arg_image", banner.getImg());
            args.putString("arg_url", banner.getUrl());
            args.putString("arg_phone", banner.getPhone());
            args.putString("arg_position", banner.getPosition());

            BannerDialogFragment fragment = new BannerDialogFragment();
            fragment.setArguments(args);
            fragment.show(getFragmentManager(), "dialog-banner");
        }
    }

    /**
     * The layout resource returned here is inflated in onCreateView. initUI then receives that
     * view in onViewCreated, and pause and resume run after the receiver target is cleared and
     * set.
     */
    protected abstract int getLayout();

    protected abstract void initUI(View view);

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void startService();


}
