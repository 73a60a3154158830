/*
 * Shows a sectioned list of flights for one direction (an arrival index) and one scope (local or
 * international). A loader fills the list from stored data, and a background service is asked to
 * refresh it when the list is empty, when a sampled item is at least ten minutes old, or on
 * pull-down. Service status comes back through actionsWithResult, which toggles the swipe spinner
 * or the activity's turbine animation and forces the list loader to re-read storage once new data
 * or a reminder change arrives. Tapping a flight opens a detail child fragment after a short delay
 * while an overlay blocks touches, and resetAdapter undoes that state. The remind menu routes to
 * push subscription, local alarms 60 or 30 minutes before the flight, or removal, and every menu
 * choice is also logged to analytics.
 */
package com.eltanix.air.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eltanix.air.R;
import com.eltanix.air.adapters.FlightsAdapter;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.fragments.dialogs.UpdateDialog;
import com.eltanix.air.loaders.FlightListLoader;
import com.eltanix.air.loaders.UpdateLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.models.Remind;
import com.eltanix.air.models.Update;
import com.eltanix.air.receivers.AlarmBroadcastReceiver;
import com.eltanix.air.services.AlarmService;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.eltanix.air.views.ContextMenu;
import com.eltanix.air.views.RemindContextMenuManger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class FlightListFragment extends BasicResultReceiverFragment implements SwipeRefreshLayout
        .OnRefreshListener, LoaderManager
        .LoaderCallbacks<ArrayList<Object>>,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, FlightsAdapter.RemindClickInterface, ContextMenu.OnContextMenuItemClickListener {

    /**
     * Scope selector read from the arguments. It is compared with INTERNATIONAL to pick the
     * analytics label, and it is passed to both the loader and the service.
     */
    private int mLocal;

    /**
     * Index into R.array.arrivals for the toolbar text. It is -1 when the argument is absent, and
     * changeFragmentType checks for that before indexing.
     */
    private int mArrival;
    /**
     * Adapter position of the row whose remind menu was opened last. removeNotification updates
     * the item at this position when it cancels a local alarm.
     */
    private int mPosition;

    /**
     * Set only by a pull-to-refresh, so that the RUNNING status shows the swipe spinner instead of
     * the turbine animation. It is cleared when a load finishes or fails.
     */
    private boolean mOpenWithSwipeRefresh;
    /**
     * True when the fragment was created with a refresh argument. resume consumes it once to ask
     * AlarmService to restore reminders.
     */
    private boolean mNeedRefresh;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FlightsAdapter mAdapter;

    private PinnedSectionListView mListView;

    /**
     * Full-screen view made visible while a detail fragment is opening. Its empty click listener
     * absorbs taps meant for the list below.
     */
    private View mBlockTouchView;

    /**
     * The dark overlay inside the last tapped row. showBlackView shows it and resetAdapter hides
     * it.
     */
    private View mClickedViewBlack;

    /**
     * True from the service's RUNNING status until the next result arrives. It is read through
     * isServiceStarted.
     */
    private boolean mLoadStarted;

    /**
     * Detail fragment built on the latest tap. The image callback checks it before passing on a
     * downloaded bitmap.
     */
    private FlightsDetailFragment mChildInstance;

    /**
     * Direction plus flight number of the detail that is opening or open, or empty when there is
     * none. While it is non-empty, further flight taps do nothing.
     */
    private String mNameOfOpenedDetailFragment;

    /**
     * Label attached to every analytics event sent from this screen.
     */
    private String mLabel;

    /**
     * Placeholder bitmap, decoded again on each flight tap and handed to the new detail fragment.
     */
    private Bitmap mBmp;
    /** Picasso keeps its target only weakly, so the list holds it while the image loads. */
    private Target mImageTarget;

    @Override
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    /**
     * Builds the fragment with its scope and direction. Any refresh value other than -1 only marks
     * the arguments with ARG_REFRESH_REMIND; the value itself is not kept.
     */
    public static FlightListFragment newInstance(int local, int arrivals, int refresh) {
        FlightListFragment myFragment = new FlightListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_FLIGHT_LOCAL, local);
        bundle.putInt(ARGUMENT_FLIGHT_ARRIVAL, arrivals);
        if (refresh != -1) {
            bundle.putInt(ARGUMENT_REFRESH_REMIND, ARG_REFRESH_REMIND);
        }

        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Switches the shown list in place. The list loader is destroyed first because initLoader
     * would otherwise return the existing loader, which onCreateLoader built with the old mArrival
     * and mLocal; forceLoad then starts the new query. The list also scrolls back to the top, and
     * the next service run shows the turbine animation.
     */
    public void changeFragmentType(int local, int arrival) {
        mLocal = local;
        mArrival = arrival;
        if (mLocal == INTERNATIONAL) {
            mLabel = "Международные рейсы";
        } else {
            mLabel = "Местные рейсы";
        }

        getLoaderManager().destroyLoader(FLIGHTS_LIST_LIST_LOADER);
        getLoaderManager().initLoader(FLIGHTS_LIST_LIST_LOADER, null, this).forceLoad();

        mListView.setSelection(0);
        mOpenWithSwipeRefresh = false;

        if (mArrival != -1) {
            getMainActivity().setToolbarTextRight(getResources()
                    .getStringArray(R.array.arrivals)[mArrival]);
        }
    }

    public boolean isServiceStarted() {
        return mLoadStarted;
    }

    /**
     * Reads the arguments with -1 defaults, connects the list to an initially empty adapter, and
     * records whether reminders must be restored. The click, scroll and refresh listeners are
     * attached later, in resume.
     */
    @Override
    protected void initUI(View v) {

        Bundle arguments = getArguments();
        mLocal = arguments.getInt(ARGUMENT_FLIGHT_LOCAL, -1);
        mArrival = arguments.getInt(ARGUMENT_FLIGHT_ARRIVAL, -1);

        mNameOfOpenedDetailFragment = "";

        mBlockTouchView = v.findViewById(R.id.block_click_lay);
        // Swallows clicks while the detail fragment is opening
        mBlockTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });
        mBlockTouchView.setVisibility(View.GONE);

        if (mLocal == INTERNATIONAL) {
            mLabel = "Международные рейсы";
        } else {
            mLabel = "Местные рейсы";
        }
        // The adapter starts empty and onLoadFinished fills it. Passing this fragment lets the
        // adapter report remind-button taps to remindClick.
        mAdapter = new FlightsAdapter(getActivity(), new ArrayList<Object>(), FlightListFragment.this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout_content);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color,
                R.color.primary_color_dark);
        mSwipeRefreshLayout.setRefreshing(false);

        mListView = (PinnedSectionListView) v.findViewById(R.id.list_view_content);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setShadowVisible(false);
        mListView.setAdapter(mAdapter);

        mOpenWithSwipeRefresh = false;

        if (getArguments().getInt(ARGUMENT_REFRESH_REMIND, -1) != -1) {
            mNeedRefresh = true;
        }
    }

    /**
     * The update loader is forced on every start, so the update check runs each time. The list
     * loader is only initialised here; resume forces it to reload.
     */
    @Override
    public void onStart() {

        super.onStart();

        getLoaderManager().initLoader(FLIGHTS_LIST_UPDATE_LOADER, null, this).forceLoad();
        getLoaderManager().initLoader(FLIGHTS_LIST_LIST_LOADER, null, this);

    }

    /**
     * Runs the one-time reminder restore, sets the toolbar direction text, reloads the list from
     * storage, and attaches the listeners that pause removes again. An open remind menu is hidden
     * so that it does not stay over the list.
     */
    @Override
    protected void resume() {

        if (mNeedRefresh) {
            mNeedRefresh = false;
            Intent serviceIntent = new Intent(getActivity(), AlarmService.class);
            // The result receiver goes with the intent so the service can send its status back.
            serviceIntent.putExtra(EXTRA_ALARM_RECEIVER, mResultReceiver);
            serviceIntent.putExtra(SERVICE_ACTION, ACTION_REMIND_AFTER_BOOT);
            getActivity().startService(serviceIntent);
        }


        getMainActivity().setToolbarTextRight(getResources()
                .getStringArray(R.array.arrivals)[mArrival]);

        getLoaderManager().getLoader(FLIGHTS_LIST_LIST_LOADER).forceLoad();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setOnRefreshListener(this);
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
            mListView.setOnScrollListener(this);
        }

        if (RemindContextMenuManger.getInstance().isContextMenuShowing()) {
            RemindContextMenuManger.getInstance().hideContextMenu();
        }

    }

    @Override
    protected void pause() {

        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setOnRefreshListener(null);
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setOnScrollListener(null);
        }
    }

    /**
     * Used for an empty list, for stale data and for pull-to-refresh. The intent carries the same
     * direction and scope that onCreateLoader gives the list loader, so the fetched list and the
     * shown list match.
     */
    @Override
    protected void startService() {
        Intent serviceIntent = getIntent(ACTION_FLIGHTS);
        serviceIntent.putExtra(ARGUMENT_FLIGHT_ARRIVAL, mArrival);
        serviceIntent.putExtra(ARGUMENT_FLIGHT_LOCAL, mLocal);
        getActivity().startService(serviceIntent);
    }

    /**
     * Every branch sets mLoadStarted, and only RUNNING sets it to true. Branches that mean new
     * data is available force the list loader to re-read storage instead of changing the adapter
     * directly.
     */
    @Override
    public void actionsWithResult(int resultCode, Bundle resultData) {

        switch (resultCode) {

            // Failures clear both progress indicators and the swipe flag, then show the error
            // carried in resultData.
            case STATUS_ADD_NOTIFY_ERROR:
            case STATUS_REMOVE_NOTIFY_ERROR:
            case STATUS_FLIGHTS_UPDATE_ERROR:
                mLoadStarted = false;
                mOpenWithSwipeRefresh = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                StringUtil.showToastError(getActivity(), resultData);
                break;

            case STATUS_FLIGHTS_UPDATE_RUNNING:
                mLoadStarted = true;
                // Shows the indicator that matches how the load started: the spinner for a pull,
                // the turbine otherwise.
                if (mOpenWithSwipeRefresh) {
                    mSwipeRefreshLayout.setRefreshing(true);
                } else {
                    getMainActivity().showTurbineAnimation();
                }
                break;

            case STATUS_FLIGHTS_UPDATE_FINISHED:
                mLoadStarted = false;
                mOpenWithSwipeRefresh = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                getLoaderManager().getLoader(FLIGHTS_LIST_LIST_LOADER).forceLoad();
                break;

            case STATUS_FLIGHTS_UPDATE_SERVER_PROBLEM:
                mLoadStarted = false;
                mOpenWithSwipeRefresh = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                StringUtil.showToastError(getActivity(), resultData);
                break;

            // Also sent by makeNotification itself. The list reloads to show the new reminder
            // state, and the progress indicators are left as they are.
            case STATUS_ADD_NOTIFY_FINISHED:
                mLoadStarted = false;
                getLoaderManager().getLoader(FLIGHTS_LIST_LIST_LOADER).forceLoad();
                break;

            case STATUS_NOTIFY_DONE:
                mLoadStarted = false;
                getLoaderManager().getLoader(FLIGHTS_LIST_LIST_LOADER).forceLoad();
                break;

            // Unknown codes only clear the indicators; mOpenWithSwipeRefresh keeps its value.
            default:
                mLoadStarted = false;
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Each loader creation shows the turbine animation. The list loader captures mArrival and
     * mLocal at this moment, which is why changeFragmentType recreates it. An unknown id yields
     * null.
     */
    @Override
    public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
        Loader<ArrayList<Object>> loader = null;
        getMainActivity().showTurbineAnimation();
        switch (id) {
            case FLIGHTS_LIST_LIST_LOADER:
                loader = new FlightListLoader(getActivity(), mArrival, mLocal);
                break;

            case FLIGHTS_LIST_UPDATE_LOADER:
                loader = new UpdateLoader(getActivity());
                break;


        }
        return loader;
    }

    /**
     * The list case falls through to default, which hides the animation, unless startService ran.
     * In that case the break leaves the animation to be managed by the service's status codes.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<Object>> loader, final ArrayList<Object> data) {
        switch (loader.getId()) {
            case FLIGHTS_LIST_LIST_LOADER:
                // The adapter's addAll replaces what it held, and ignores null.
                mAdapter.addAll(data);
                // An empty result means there is nothing to show yet, so the server is asked at
                // once.
                if (mAdapter.getCount() == 0) {
                    startService();
                    break;
                } else {
                    // Freshness is judged from the item at index 2, or the last one in a shorter
                    // list. If that is not a FlightInfo, no reload happens.
                    Object obj = mAdapter.getItem(Math.min(2, mAdapter.getCount() - 1));
                    if (obj instanceof FlightInfo) {
                        long lastUpdate = ((FlightInfo) obj).getLastUpdate();
                        long currentTime = System.currentTimeMillis();
                        long timer = DateUtils.MINUTE_IN_MILLIS * 10;

                        // Data older than ten minutes is reloaded from the server
                        if (lastUpdate != 0 && lastUpdate + timer <= currentTime) {
                            startService();
                            break;
                        }
                    }
                }
            default:
                getMainActivity().hideTurbineAnimation();
                break;

            case FLIGHTS_LIST_UPDATE_LOADER:
                // The first element of a non-null result is cast to Update. The dialog is posted
                // 2.5 seconds later, and only when the preferences allow showing it and it was not
                // shown recently.
                if (data != null) {
                    final AppPreferenceManager mPrefManager = AppPreferenceManager.getInstance(getActivity());
                    if (mPrefManager.isUpdateCanShow() && !mPrefManager.isUpdateShowRecently()) {
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                UpdateDialog.newInstance(((Update) data.get(0)).getDesc()).show(getFragmentManager(),
                                        "update");
                            }
                        };

                        handler.postDelayed(r, 2500);
                    }
                }
                break;

        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Object>> loader) {
    }

    /**
     * Banner taps are logged and shown in a dialog. A tap on a non-group flight opens its detail
     * only when no other detail is opening: the key is set first, then the detail is built with
     * the placeholder bitmap. The real image, once loaded, is applied only if the key still names
     * this flight.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        Object obj = mAdapter.getItem(position);
        if (obj instanceof Banner) {
            final Banner banner = (Banner) obj;
            Tracker t = Analytics.tracker;
            t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_banner)).setAction(getString(R.string.analytics_banner_click).concat(" ").concat(banner.getPosition())).setLabel(mLabel).build());

            showBannerDialog(banner);

        } else if (obj instanceof FlightInfo) {
            final FlightInfo flightInfo = (FlightInfo) obj;
            if (!flightInfo.isGroup() && mNameOfOpenedDetailFragment.isEmpty()) {
                mNameOfOpenedDetailFragment = flightInfo.getDirection() + flightInfo.getFlight();
                Tracker t = Analytics.tracker; // Получаем объект tracker.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_list)) // Категория события.
                        .setAction(getString(R.string.analytics_list_click))// Действие события.
                        .setLabel(mLabel) // Пометка события.
                        .build());

                // An ongoing fragment transaction aborts the click, and clears the name set above
                // so later taps open again.
                if (FragmentUtil.getInstance().isInTransaction()) {
                    mNameOfOpenedDetailFragment = "";
                    return;
                }

                Bundle b = new Bundle();
                final int[] l = new int[2];
                // The row's on-screen Y position goes into the arguments as
                // ARGUMENT_FLIGHT_POSITION.
                view.getLocationOnScreen(l);

                mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.podrobyee1);
                mChildInstance = FlightsDetailFragment.newInstance(b, flightInfo, mBmp);

                // When the image address equals this fixed address, no download starts and the
                // placeholder bitmap stays.
                if (!flightInfo.getImgAddress().equalsIgnoreCase("http://air.example")) {
                    Picasso.with(getActivity()).load(flightInfo.getImgAddress()).placeholder(R.drawable.podrobyee).into(mImageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            // Only apply the image if the same flight's detail is still open
                            if (!mNameOfOpenedDetailFragment.isEmpty() && mNameOfOpenedDetailFragment.equalsIgnoreCase(flightInfo.getDirection() + flightInfo.getFlight()) && mChildInstance != null) {
                                mChildInstance.assignBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

                }

                // Blocks touches and toggles the floating action button before the delayed child
                // transaction runs.
                mBlockTouchView.setVisibility(View.VISIBLE);

                FloatingActionMenuUtil.getInstance().toggleVisibilityActionButton();

                // The detail is committed 250 ms later. commitAllowingStateLoss avoids the
                // exception a plain commit throws if state was saved during that delay.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen left within the delay still opens the detail; a destroyed one
                        // drops it.
                        if (isAdded()) getChildFragmentManager().beginTransaction()
                                .replace(R.id.to_change, mChildInstance)
                                .addToBackStack("FLIGHT_FRAGMENT_CHILD")
                                .commitAllowingStateLoss();
                    }
                }, 250);

                // These puts run right after postDelayed, on the same thread, so the bundle given
                // to newInstance is complete before the runnable commits the fragment.
                b.putInt(ARGUMENT_FLIGHT_ARRIVAL, mArrival);
                b.putInt(ARGUMENT_FLIGHT_LOCAL, mLocal);
                b.putInt(ARGUMENT_FLIGHT_POSITION, l[1]);
                b.putString(ARGUMENT_FLIGHT_CITY, flightInfo.getDirection());

                // Kept so that showBlackView and resetAdapter can toggle this row's overlay.
                mClickedViewBlack = view.findViewById(R.id.ListItemFlights_click_black);

            }
        }

    }

    /**
     * Unblocks touches and clears the key so the next flight tap opens a detail. With no
     * remembered row overlay, it redraws the whole list instead.
     */
    public void resetAdapter() {
        mBlockTouchView.setVisibility(View.GONE);
        mNameOfOpenedDetailFragment = "";
        if (mClickedViewBlack != null)
            mClickedViewBlack.setVisibility(View.GONE);
        else
            mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void showBlackView() {
        if (mClickedViewBlack != null)
            mClickedViewBlack.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the load as started by a pull, so the RUNNING status keeps the swipe spinner instead
     * of the turbine.
     */
    @Override
    public void onRefresh() {

        mOpenWithSwipeRefresh = true;
        startService();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * Remembers the position for removeNotification and opens the remind menu for that row. The
     * item is cast to FlightInfo, so this must be called only for flight rows.
     */
    @Override
    public void remindClick(View v, int position) {
        mPosition = position;
        RemindContextMenuManger.getInstance().showContextMenu(v, (FlightInfo) mAdapter.getItem(position), FlightListFragment.this);
        Tracker t = Analytics.tracker;
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_list)).setAction(getString(R.string.analytics_list_click_notification)).setLabel(mLabel).build());
    }

    @Override
    public void onPushClick(FlightInfo flightInfo) {
        // Subscribes the flight to push updates through the service, sending every field that
        // identifies it, then closes the menu.
        Intent serviceIntent = getIntent(ACTION_ADD_NOTIFY);
        Tracker t = Analytics.tracker;
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_notification)).setAction(getString(R.string.analytics_notification_click_push)).setLabel(mLabel).build());
        serviceIntent.putExtra(EXTRA_FLIGHT_NAME, flightInfo.getFlight());
        serviceIntent.putExtra(EXTRA_FLIGHT_DIRECTION, flightInfo.getDirection());
        serviceIntent.putExtra(EXTRA_FLIGHT_DATE, flightInfo.getDate());
        serviceIntent.putExtra(EXTRA_FLIGHT_TIME, flightInfo.getTime());
        serviceIntent.putExtra(EXTRA_FLIGHT_ARRIVAL, flightInfo.getArrival());
        serviceIntent.putExtra(EXTRA_FLIGHT_LOCAL, flightInfo.getLocal());
        serviceIntent.putExtra(EXTRA_FLIGHT_TIMESTAMP, flightInfo.getTimestamp());
        getActivity().startService(serviceIntent);

        RemindContextMenuManger.getInstance().hideContextMenu();
    }

    /**
     * The hour and half-hour choices differ only in the offset passed to makeNotification and in
     * the analytics action.
     */
    @Override
    public void onHourClick(FlightInfo feedItem) {
        makeNotification(feedItem, 60);
        Tracker t = Analytics.tracker;
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_notification)).setAction(getString(R.string.analytics_notification_click_hour)).setLabel(mLabel).build());
        RemindContextMenuManger.getInstance().hideContextMenu();
    }

    @Override
    public void onHalfAnHourClick(FlightInfo feedItem) {
        makeNotification(feedItem, 30);
        Tracker t = Analytics.tracker;
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_notification)).setAction(getString(R.string.analytics_notification_click_half)).setLabel(mLabel).build());
        RemindContextMenuManger.getInstance().hideContextMenu();
    }

    @Override
    public void onCancelClick(FlightInfo feedItem) {
        removeNotification(feedItem);
        Tracker t = Analytics.tracker;
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_notification)).setAction(getString(R.string.analytics_notification_click_remove)).setLabel(mLabel).build());
        RemindContextMenuManger.getInstance().hideContextMenu();
    }

    @Override
    public void onCloseClick() {
        Tracker t = Analytics.tracker;
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_notification)).setAction(getString(R.string.analytics_notification_click_close)).setLabel(mLabel).build());
        RemindContextMenuManger.getInstance().hideContextMenu();
    }

    public void openTicketOffices() {
        getMainActivity().goToTicketOffices();
    }

    /**
     * Stores a reminder row and schedules a wakeup alarm at the flight timestamp minus the chosen
     * offset. For a 14:00 flight and 30 minutes, notifyTime is 13:30; an offset other than 30 or
     * 60 leaves it at 14:00. If the insert fails (-1), only a toast is shown and no alarm is set.
     */
    private void makeNotification(FlightInfo flightInfo, int minuteBefore) {
        long notifyTime = flightInfo.getTimestamp();
        switch (minuteBefore) {
            case 30:
                notifyTime -= DateUtils.MINUTE_IN_MILLIS * 30;
                break;
            case 60:
                notifyTime -= DateUtils.HOUR_IN_MILLIS;
                break;

        }


        Remind remind = new Remind();
        remind.setFlightName(flightInfo.getFlight());
        remind.setFlightDirection(flightInfo.getDirection());
        remind.setFlightArrival(flightInfo.getArrival());
        remind.setFlightLocal(flightInfo.getLocal());
        remind.setFlightDate(flightInfo.getDate());
        remind.setFlightTime(flightInfo.getTime());
        remind.setMinutesBefore(minuteBefore);
        remind.setLang(flightInfo.getLang());
        remind.setActive(1);
        remind.setTimestamp(notifyTime);
        remind.setIdFlight(flightInfo.getId());
        remind.setType(1);

        flightInfo.setNotificationTime(notifyTime);

        DatabaseManager dbUtil = DatabaseManager.getInstance(getActivity());

        ContentValues cv = remind.getContentValues();
        long id = dbUtil.insertRow("reminds", cv);
        if (id == -1) {
            Toast.makeText(getActivity(), R.string.error_value_empty_reg_id, Toast.LENGTH_LONG).show();
        } else {
            AlarmManager am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
            Intent alarmIntent = new Intent(getActivity(), AlarmBroadcastReceiver.class);
            // The action is flight number plus date plus time, which keeps alarms for different
            // flights apart. PendingIntent matching ignores extras, so removeNotification rebuilds
            // the same action to cancel this alarm.
            alarmIntent.setAction(flightInfo.getFlight().concat(flightInfo.getDate()).concat(flightInfo.getTime()));
            alarmIntent.putExtra(EXTRA_FLIGHT_NAME, flightInfo.getFlight());
            alarmIntent.putExtra(EXTRA_FLIGHT_DIRECTION, flightInfo.getDirection());
            alarmIntent.putExtra(EXTRA_FLIGHT_DATE, flightInfo.getDate());
            alarmIntent.putExtra(EXTRA_FLIGHT_TIME, flightInfo.getTime());
            alarmIntent.putExtra(EXTRA_FLIGHT_ARRIVAL, flightInfo.getArrival());
            alarmIntent.putExtra(EXTRA_FLIGHT_LOCAL, flightInfo.getLocal());
            alarmIntent.putExtra(EXTRA_REMIND_BEFORE, minuteBefore);
            alarmIntent.putExtra(RECEIVER, mResultReceiver);

            // FLAG_CANCEL_CURRENT drops an existing PendingIntent with the same action, so the new
            // extras, including the chosen offset, take effect. The cancel before set replaces any
            // earlier alarm for this flight.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            am.cancel(pendingIntent);
            am.set(AlarmManager.RTC_WAKEUP, notifyTime, pendingIntent);

            // Reports success through the same receiver the service uses, so actionsWithResult
            // reloads the list.
            mResultReceiver.send(STATUS_ADD_NOTIFY_FINISHED, Bundle.EMPTY);

        }

    }

    /**
     * Deletes reminder rows that match flight number, date, direction index and scope. deleteRow's
     * count is 0 when nothing matched; then only a toast is shown and the menu stays open. Local
     * reminders cancel their alarm and clear the flag on the row at mPosition, while other
     * reminders are removed through the service.
     */
    private void removeNotification(FlightInfo flightInfo) {
        DatabaseManager dbUtil = DatabaseManager.getInstance(getActivity());

        String flightName = flightInfo.getFlight();
        String flightDate = flightInfo.getDate();
        int arrival = flightInfo.getArrival();
        int local = flightInfo.getLocal();

        String whereClause = "flight_name = ? and flight_date = ? and flight_arrival = ? AND flight_local = ?";
        String[] whereArgs = new String[]{
                String.valueOf(flightName),
                String.valueOf(flightDate),
                String.valueOf(arrival),
                String.valueOf(local)
        };

        long id = dbUtil.deleteRow("reminds", whereClause, whereArgs);
        if (id == 0) {
            Toast.makeText(getActivity(), R.string.error_value_empty_reg_id, Toast.LENGTH_LONG).show();
        } else {
            if (flightInfo.isLocalNotification()) {
                AlarmManager am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
                Intent alarmIntent = new Intent(getActivity(), AlarmBroadcastReceiver.class);
                alarmIntent.setAction(flightInfo.getFlight().concat(flightInfo.getDate()).concat(flightInfo.getTime()));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(pendingIntent);
                // mPosition is the row from the last remindClick, so the flag is cleared on that
                // item and the list is redrawn without a reload.
                FlightInfo flight = (FlightInfo) mAdapter.getItem(mPosition);
                flight.setNotificationEnabled(false);
                mAdapter.notifyDataSetChanged();
            } else {
                Intent serviceIntent = getIntent(ACTION_REMOVE_NOTIFY);
                serviceIntent.putExtra(EXTRA_FLIGHT_NAME, flightInfo.getFlight());
                serviceIntent.putExtra(EXTRA_FLIGHT_DIRECTION, flightInfo.getDirection());
                serviceIntent.putExtra(EXTRA_FLIGHT_DATE, flightInfo.getDate());
                serviceIntent.putExtra(EXTRA_FLIGHT_TIME, flightInfo.getTime());
                serviceIntent.putExtra(EXTRA_FLIGHT_ARRIVAL, flightInfo.getArrival());
                serviceIntent.putExtra(EXTRA_FLIGHT_LOCAL, flightInfo.getLocal());
                serviceIntent.putExtra(EXTRA_FLIGHT_TIMESTAMP, flightInfo.getTimestamp());
                getActivity().startService(serviceIntent);
            }

            RemindContextMenuManger.getInstance().hideContextMenu();
        }

    }
}
