/*
 * Lists schedule entries of one type (the index mLocal) from a cursor loader and fetches fresh
 * data through a background service when the list is empty or the user swipes to refresh. The
 * loader fills the adapter, and an empty result starts the service. Service progress arrives in
 * actionsWithResult, which drives the turbine animation and refresh indicator and forces a reload
 * on success. A floating action menu switches between the two list types by recreating the loader.
 * Tapping a row opens a child detail fragment after a short delay, with a full-screen overlay
 * blocking further taps meanwhile.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.eltanix.air.R;
import com.eltanix.air.adapters.ScheduleListAdapter;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.loaders.ScheduleLoader;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.eltanix.air.views.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

public class ScheduleFragment extends BasicResultReceiverFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, ListView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ScheduleListAdapter mScheduleListAdapter;
    private AppCompatTextView mSelectCity;
    private FloatingActionMenu mFamInstance;
    /**
     * True only between a RUNNING result and the next result of any other kind. While true, the
     * menu buttons refuse to switch the list type.
     */
    private boolean isServiceStarted;
    /**
     * Set by a swipe refresh so that the RUNNING result skips the turbine animation; the swipe
     * indicator is already showing.
     */
    private boolean mCalledFromSwipe;
    private ExpandableRelativeLayout mListRoot;
    /**
     * Index into R.array.local for the toolbar label. It is also handed to ScheduleLoader and to
     * the service as the list type.
     */
    private int mLocal;
    /**
     * Overlay made visible during the delayed detail opening so that no second row or control can
     * be tapped.
     */
    private View mNotClickView;
    /**
     * Label sent with the analytics event for the city-select header; it follows the current list
     * type.
     */
    private String mLabel;

    @Override
    protected int getLayout() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies MATCH_PARENT sizing to the expandable list root whenever the configuration
        // changes.
        mListRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initUI(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.schedule_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.primary_color_dark);
        mSwipeRefreshLayout.setRefreshing(false);

        mNotClickView = view.findViewById(R.id.to_not_click);
        mNotClickView.setOnClickListener(this);
        mNotClickView.setVisibility(View.GONE);

        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_schedules));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mSelectCity = (AppCompatTextView) view.findViewById(R.id.schedule_select_text);

        mListView = (ListView) view.findViewById(R.id.schedule_list);
        mListRoot = (ExpandableRelativeLayout) view.findViewById(R.id.schedule_list_root);
        // Expand and collapse animation of the list root lasts 300 ms.
        mListRoot.setDuration(300);

        // The adapter starts with no cursor; onLoadFinished swaps one in.
        mScheduleListAdapter = new ScheduleListAdapter(getActivity(), null, 0);
        mListView.setAdapter(mScheduleListAdapter);
        mListView.setOnItemClickListener(this);

        mFamInstance = new FloatingActionMenu();
        // The menu is built with three buttons: the main toggle plus the local and international
        // choices.
        mFamInstance.initView(getActivity(), view, 3);
        mFamInstance.getMainButton().setBitmap(R.drawable.plus);
        mFamInstance.getSecondButton().setBitmap(R.drawable.international);
        mFamInstance.getFirstButton().setBitmap(R.drawable.local);
        mFamInstance.getFirstButton().setText(getString(R.string.local));
        mFamInstance.getSecondButton().setText(getString(R.string.international));
        mFamInstance.getFirstButton().setOnClickListener(this);
        mFamInstance.getSecondButton().setOnClickListener(this);

        mSelectCity.setOnClickListener(this);

        // With no arguments mLocal keeps its field default 0. A missing key gives -1, which is
        // also mapped to 0.
        Bundle inputArgs = getArguments();
        if (inputArgs != null)
            mLocal = inputArgs.getInt(ARGUMENT_SCHEDULE_LOCAL, -1);

        if (mLocal == -1)
            mLocal = 0;

        // The analytics label is chosen by comparing mLocal with INTERNATIONAL.
        mLabel = mLocal == INTERNATIONAL ? "Международные" : "Местные";

        getMainActivity().setToolbarTextRight(getResources().getStringArray(R.array.local)[mLocal]);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getString(R.string.schedule));
        // initLoader reuses an existing loader with the same id, so returning to onStart does not
        // reset the list type.
        getLoaderManager().initLoader(SCHEDULE_FOR_ADAPTER, null, this);
    }

    @Override
    protected void resume() {
        getMainActivity().showTurbineAnimation();
        // Depends on the loader created in onStart; getLoader returns null if initLoader has not
        // yet run.
        getLoaderManager().getLoader(SCHEDULE_FOR_ADAPTER).forceLoad();
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setOnRefreshListener(this);
        if (mListView != null)
            mListView.setOnItemClickListener(this);
        FloatingActionMenuUtil.setCurrentInstance(mFamInstance);
    }

    @Override
    protected void pause() {
        // Detaching the listeners means refresh and item clicks only act while the fragment is
        // resumed.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setOnRefreshListener(null);
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    protected void startService() {
        // The list type travels to the service as an extra so it fetches the matching schedules.
        Intent intent = getIntent(ACTION_SCHEDULES);
        intent.putExtra(ARGUMENT_FLIGHT_LOCAL, mLocal);
        getActivity().startService(intent);
    }

    @Override
    public void actionsWithResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            // On success the loader is forced to reload, so the new rows reach the adapter through
            // onLoadFinished.
            case STATUS_SCHEDULES_FINISHED:
                isServiceStarted = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                getLoaderManager().getLoader(SCHEDULE_FOR_ADAPTER).forceLoad();
                break;
            case STATUS_SCHEDULES_RUNNING:
                isServiceStarted = true;
                // A swipe-started run consumes mCalledFromSwipe here, so later non-swipe runs show
                // the animation again.
                if (!mCalledFromSwipe) {
                    getMainActivity().showTurbineAnimation();
                } else
                    mCalledFromSwipe = false;
                break;
            case STATUS_SCHEDULES_ERROR:
                isServiceStarted = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                StringUtil.showToastError(getActivity(), resultData);
                break;
            default:
                // Any unrecognised result code is handled like an end of work: the busy state is
                // cleared and both indicators are hidden.
                isServiceStarted = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void changeFragmentType(int local) {
        mLocal = local;
        // The loader is destroyed before being re-initialised because initLoader with the same id
        // would keep the old loader. That old loader was built with the previous mLocal in
        // onCreateLoader.
        getLoaderManager().destroyLoader(SCHEDULE_FOR_ADAPTER);
        getLoaderManager().initLoader(SCHEDULE_FOR_ADAPTER, null, this).forceLoad();
        // Guards the array lookup, since -1 is not a valid index.
        if (mLocal != -1)
            getMainActivity().setToolbarTextRight(getResources().getStringArray(R.array.local)[mLocal]);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The animation started here is hidden again in onLoadFinished.
        getMainActivity().showTurbineAnimation();
        return new ScheduleLoader(getActivity(), mLocal, id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mScheduleListAdapter.swapCursor(data);
        mScheduleListAdapter.notifyDataSetChanged();
        getMainActivity().hideTurbineAnimation();
        // An empty cursor means nothing is cached for this type yet. The animation is kept visible
        // and the service is started, unless mResultCode shows a run already in progress.
        if (mScheduleListAdapter.getCount() == 0) {
            getMainActivity().showTurbineAnimation();
            if (mResultCode != STATUS_SCHEDULES_RUNNING) {
                startService();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Opens the detail only when no fragment is already open and no transaction is in
        // progress, so rapid taps cannot stack detail screens.
        if (!FragmentUtil.getInstance().isFragmentOpened() && !FragmentUtil.getInstance().isInTransaction()) {
            mNotClickView.setVisibility(View.VISIBLE);
            // This toggle of the menu button is undone by the matching toggle in resetAdapter.
            mFamInstance.toggleVisibilityActionButton();
            ((AppCompatTextView) view.findViewById(R.id.schedule_list_text)).setTextColor(Color.BLACK);

            final int coords[] = new int[2];
            final int coordsName[] = new int[2];

            Analytics.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.analytics_list))
                    .setAction(getString(R.string.analytics_list_click))
                    .setLabel(getString(R.string.analytics_screen_schedules)).build());

            mSelectCity.getLocationOnScreen(coordsName);
            view.getLocationOnScreen(coords);
            final Bundle b = new Bundle();
            // The vertical offset of the tapped row from the select header is passed to the
            // detail. For example, a row at y=620 with the header at y=180 gives 440.
            b.putInt(ARGUMENT_SCHEDULE_TRANSLATION, coords[1] - coordsName[1]);
            b.putInt(ARGUMENT_SCHEDULE_LOCAL, mLocal);
            b.putString(ARGUMENT_SCHEDULE_CITY, mScheduleListAdapter.getTextInPosition(position));

            Handler handler = new Handler();
            // The 250 ms delay lets the text colour change show before the child fragment replaces
            // the content. commitAllowingStateLoss still commits if state was saved within that
            // window.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen left within the delay still opens the detail; a destroyed one
                    // drops it.
                    if (isAdded()) getChildFragmentManager().beginTransaction()
                            .replace(R.id.to_change, ScheduleFragmentChildView.newInstance(b))
                            .addToBackStack("")
                            .commitAllowingStateLoss();
                    view.findViewById(R.id.schedule_list_text).setBackgroundColor(Color.BLACK);
                    // The overlay is hidden even when the fragment is no longer added, so it never
                    // stays stuck visible.
                    mNotClickView.setVisibility(View.GONE);
                }
            }, 250);


        }
    }

    /**
     * Refreshes the rows and flips the menu button back, pairing with the toggle in onItemClick.
     */
    public void resetAdapter() {
        mScheduleListAdapter.notifyDataSetChanged();
        mFamInstance.toggleVisibilityActionButton();
    }

    @Override
    public void onRefresh() {
        // Set before startService so the RUNNING result from this run knows it came from a swipe.
        mCalledFromSwipe = true;
        startService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionMenu_second:
                // Taps during a running menu animation are ignored entirely, so the menu state and
                // animation cannot get out of step.
                if (!mFamInstance.isAnimationRunning()) {
                    if (!isServiceStarted) {
                        changeFragmentType(0);
                        Analytics.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.analytics_fab))
                                .setAction(getString(R.string.analytics_fab_international))
                                .setLabel(getString(R.string.analytics_screen_detail_company)).build());
                        mLabel = "Международные";
                    } else {
                        StringUtil.showToast(getActivity(), R.string.error_service_is_running);
                    }
                    // The menu collapses whether or not the switch happened, including when a
                    // toast rejected it.
                    mFamInstance.toggleAnimation();
                }
                break;
            case R.id.floatingActionMenu_first:
                if (!mFamInstance.isAnimationRunning()) {
                    if (!isServiceStarted) {
                        changeFragmentType(1);
                        Analytics.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.analytics_fab))
                                .setAction(getString(R.string.analytics_fab_local))
                                .setLabel(getString(R.string.analytics_screen_detail_company)).build());
                        mLabel = "Местные";
                    } else {
                        StringUtil.showToast(getActivity(), R.string.error_service_is_running);
                    }
                    mFamInstance.toggleAnimation();
                }
                break;
            case R.id.schedule_select_text:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_select))
                        .setLabel(mLabel).build());
                // Expands or collapses the list under the select header, using the 300 ms duration
                // set in initUI.
                mListRoot.toggle();
                break;
        }
    }
}
