/*
 * Hosts a flight list as a child fragment and adds a floating action menu whose two buttons switch
 * that list between departures and arrivals. Subclasses supply getLocal, which is passed to the
 * list and picks the analytics label, and getTitle, which becomes the activity title on resume.
 * onViewCreated builds the menu, registers it with FloatingActionMenuUtil and places the list,
 * starting on departures. onResume registers the menu again so the visible screen's menu is the
 * current one. Clicks are dropped while the menu animates, and a switch is refused with a toast
 * while the list's service is running.
 */
package com.eltanix.air.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.R;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.StringUtil;
import com.eltanix.air.views.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

public abstract class FlightsFragment extends Fragment implements IntConst, StringConsts, View.OnClickListener {

    /**
     * Direction codes handed to FlightListFragment; the list is created with DEPARTURE and moved
     * between the two codes by the menu buttons.
     */
    private final int ARRIVAL = 1;
    private final int DEPARTURE = 0;
    private FloatingActionMenu mFamInstance;
    private FlightListFragment flightListFragment;
    private String mLabel;

    public FlightsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object, with its menu and child-list references, is kept across activity
        // recreation instead of being rebuilt.
        this.setRetainInstance(true);
    }

    /**
     * Forwards to the child list, so it may only be called after onViewCreated has created
     * flightListFragment.
     */
    public void notifyDataSetChanged() {
        flightListFragment.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen may have registered its own menu while this one was paused, so this
        // fragment's menu is made current again.
        FloatingActionMenuUtil.setCurrentInstance(mFamInstance);
        getActivity().setTitle(getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_flights, container, false);
        return root;
    }

    /**
     * Depends on mFamInstance, which exists only after onViewCreated.
     */
    public void toggleVisibilityActionButton() {
        mFamInstance.toggleVisibilityActionButton();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only INTERNATIONAL selects the first label, and FlightsInternationalFragment returns it.
        // The label becomes the analytics screen name and the event label for the menu buttons.
        if (getLocal() == INTERNATIONAL) {
            mLabel = "Международные рейсы";
        } else {
            mLabel = "Местные рейсы";
        }
        Analytics.tracker.setScreenName(mLabel);
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mFamInstance = new FloatingActionMenu();
        mFamInstance.initView(getActivity(), view, 3);
        FloatingActionMenuUtil.setCurrentInstance(mFamInstance);
        // The refresh-remind value comes from the arguments, with -1 when the key is absent;
        // getArguments must not be null, so this fragment needs an arguments bundle.
        flightListFragment = FlightListFragment.newInstance(getLocal(), DEPARTURE, getArguments().getInt(ARGUMENT_REFRESH_REMIND, -1));
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace, not add, so a repeated onViewCreated swaps in a fresh list instead of stacking
        // a second one in the frame.
        fragmentTransaction.replace(R.id.fragmentFlights_frame, flightListFragment);
        fragmentTransaction.commit();
        // The first button carries the arrival icon and text and the second the departure ones;
        // onClick maps the button ids to ARRIVAL and DEPARTURE the same way.
        mFamInstance.getMainButton().setBitmap(R.drawable.plus);
        mFamInstance.getSecondButton().setBitmap(R.drawable.planeup);
        mFamInstance.getFirstButton().setBitmap(R.drawable.planedown);
        mFamInstance.getFirstButton().setText(getString(R.string.arrival));
        mFamInstance.getSecondButton().setText(getString(R.string.departure));
        mFamInstance.getFirstButton().setOnClickListener(this);
        mFamInstance.getSecondButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionMenu_second:
                // A click during the menu animation is ignored completely, including the toggle
                // below.
                if (!mFamInstance.isAnimationRunning()) {
                    if (!flightListFragment.isServiceStarted()) {
                        Analytics.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.analytics_fab))
                                .setAction(getString(R.string.analytics_fab_departures))
                                .setLabel(mLabel).build());
                        flightListFragment.changeFragmentType(getLocal(), DEPARTURE);
                    } else {
                        StringUtil.showToast(getActivity(), R.string.error_service_is_running);
                    }
                    // The menu is toggled whether the list was switched or the toast was shown.
                    mFamInstance.toggleAnimation();
                }
                break;
            case R.id.floatingActionMenu_first:
                if (!mFamInstance.isAnimationRunning()) {
                    if (!flightListFragment.isServiceStarted()) {
                        Analytics.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.analytics_fab))
                                .setAction(getString(R.string.analytics_fab_arrivals))
                                .setLabel(mLabel).build());
                        flightListFragment.changeFragmentType(getLocal(), ARRIVAL);
                    } else {
                        StringUtil.showToast(getActivity(), R.string.error_service_is_running);
                    }
                    mFamInstance.toggleAnimation();
                }
                break;
        }
    }

    protected abstract int getLocal();

    protected abstract String getTitle();
}
