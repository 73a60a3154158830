/*
 * Shows notification rows in a pinned-section list backed by a FlightsAdapter, with an empty-state
 * view when there are none. onViewCreated records a screen view and wires the list. Each onResume
 * sets the title, clears the toolbar's right text, shows the turbine animation and forces loader
 * 0, whose NotificationsLoader result arrives in onLoadFinished. That callback fills the adapter,
 * toggles the empty view and hides the animation, so every load started on resume also ends the
 * animation. Both callbacks cast the host to MainActivity, so this fragment must live inside one.
 */
package com.eltanix.air.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.adapters.FlightsAdapter;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.loaders.NotificationsLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;

public class FragmentNotifications extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<ArrayList<Object>> {

    private PinnedSectionListView mListView;
    private FlightsAdapter mAdapter;
    private View mNotificationEmptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_notifications));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mNotificationEmptyView = view.findViewById(R.id.notification_empty);
        mListView = (PinnedSectionListView) view.findViewById(R.id.notification_list_view_content);
        // Starts with an empty list so the list view can be attached before any data exists; rows
        // only ever arrive through onLoadFinished.
        mAdapter = new FlightsAdapter(getActivity(), new ArrayList<Object>(), null);
        mAdapter.setIconNotClickable();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setShadowVisible(false);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.reminds));
        ((MainActivity) getActivity()).setToolbarTextRight("");
        ((MainActivity) getActivity()).showTurbineAnimation();
        // initLoader hands back loader 0 if it already exists, so forceLoad is what makes every
        // return to this screen fetch rows again instead of reusing the last result.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
        return new NotificationsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Object>> loader, ArrayList<Object> data) {
        // The results replace what the adapter held, so an empty result clears it too. The
        // turbine animation started in onResume is hidden whether or not rows came back.
        mAdapter.addAll(data);
        // Any non-empty result hides the empty-state view, and zero rows shows it.
        if (data.size() > 0){
            mNotificationEmptyView.setVisibility(View.GONE);
        }
        else{
            mNotificationEmptyView.setVisibility(View.VISIBLE);
        }
        ((MainActivity) getActivity()).hideTurbineAnimation();
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Object>> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
