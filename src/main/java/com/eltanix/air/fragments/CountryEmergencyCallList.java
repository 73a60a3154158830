/*
 * Lists emergency phone entries from a cursor loader and fetches them through a background service
 * when the loaded data is empty. An empty load shows the turbine animation and starts the service,
 * unless the last reported status is running. A finished status reloads the cursor, while an error
 * status hides the animation and shows a toast. Tapping a row builds an Emergency from the cursor
 * row and opens a dialog with its four numbers.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltanix.air.R;
import com.eltanix.air.adapters.EmergencyAdapter;
import com.eltanix.air.fragments.dialogs.EmergencyDialog;
import com.eltanix.air.loaders.EmergencyLoader;
import com.eltanix.air.models.Emergency;
import com.eltanix.air.utils.StringUtil;

import java.util.ArrayList;

public class CountryEmergencyCallList extends BasicResultReceiverFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private ListView mListView;
    private EmergencyAdapter mEmergencyAdapter;

    @Override
    protected int getLayout() {
        return R.layout.emergency_call_list;
    }

    @Override
    protected void initUI(View view) {
        mListView = (ListView) view.findViewById(R.id.emergency_list);
        // The adapter starts with no cursor; onLoadFinished swaps in each loaded cursor.
        mEmergencyAdapter = new EmergencyAdapter(getActivity(), null, 0);
        mListView.setAdapter(mEmergencyAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loader is created once and force-loaded on each start, so the list re-reads its data
        // whenever the fragment becomes visible.
        getLoaderManager().initLoader(EMERGENCY_LOADER, null, this).forceLoad();
    }

    @Override
    protected void resume() {
        getActivity().setTitle(getString(R.string.emergency_call));
        getMainActivity().setToolbarTextRight("");
        getLoaderManager().getLoader(EMERGENCY_LOADER).forceLoad();
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void startService() {
        Intent mIntent = getIntent(ACTION_EMERGENCY);
        getActivity().startService(mIntent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new EmergencyLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mEmergencyAdapter.swapCursor(data);
        // moveToFirst returns false for an empty cursor. The status check keeps a second service
        // from starting while one is reported running.
        if (!data.moveToFirst()) {
            getMainActivity().showTurbineAnimation();
            if (mResultCode != STATUS_EMERGENCY_RUNNING)
                startService();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void actionsWithResult(int resultCode, Bundle resultData) {
        // Every status other than running hides the animation. Only the finished status triggers a
        // reload, so the new rows reach the list through onLoadFinished.
        switch (resultCode) {
            case STATUS_EMERGENCY_RUNNING:
                getMainActivity().showTurbineAnimation();
                break;
            case STATUS_EMERGENCY_ERROR:
                getMainActivity().hideTurbineAnimation();
                StringUtil.showToastError(getActivity(), resultData);
                break;
            case STATUS_EMERGENCY_FINISHED:
                getMainActivity().hideTurbineAnimation();
                getLoaderManager().getLoader(EMERGENCY_LOADER).forceLoad();
                break;
            default:
                getMainActivity().hideTurbineAnimation();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor mCursor = (Cursor) mEmergencyAdapter.getItem(position);
        Emergency mEmergency = new Emergency(mCursor);

        // The four numbers are added in order tel1 to tel4 without filtering, and EmergencyDialog
        // receives all four.
        ArrayList<String> phones = new ArrayList<>();
        phones.add(mEmergency.getTel1());
        phones.add(mEmergency.getTel2());
        phones.add(mEmergency.getTel3());
        phones.add(mEmergency.getTel4());

        EmergencyDialog.newInstance(phones).show(getFragmentManager(), "dialog-emergency");
    }
}
