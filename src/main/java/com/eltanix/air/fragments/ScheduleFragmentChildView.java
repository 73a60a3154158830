/*
 * Shows the weekly flight schedule for one city as a detail view nested inside ScheduleFragment.
 * onViewCreated reads the city name, a translation offset and a local flag from the arguments and
 * binds the views. If animation is enabled, it runs an opening animation once layout is done. It
 * then starts a loader, and fillWeekSchedule draws each cursor row as one block of three circle
 * rows. Shared state goes through the FragmentUtil singleton: beginTransaction is called when an
 * open or close animation starts, finishTransaction when it ends, and setFragmentOpened records
 * whether the detail is shown.
 */
package com.eltanix.air.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.animations.CustomViewTransactions;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.loaders.ScheduleDetailLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.views.CircleWithText;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Also receives the animation helper's end callbacks, because the helper is created with this
 * fragment as its listener.
 */
public class ScheduleFragmentChildView extends Fragment
        implements IntConst,
        StringConsts,
        LoaderManager.LoaderCallbacks<Cursor>,
        CustomViewTransactions.AnimationEndInterface {

    private View mBck;
    private CustomViewTransactions mOpenAnimation;
    /**
     * Start offset on the Y axis for the city title, read from the arguments; the open animation
     * moves the title from there.
     */
    private int mTranslatePosition;
    /**
     * Passed unchanged to ScheduleDetailLoader, together with the city name, to select the rows
     * shown.
     */
    private int mLocal;
    private String mName;
    /**
     * Read once from preferences in onViewCreated; it chooses between the animated open and close
     * path and the immediate one, so both paths must stay in step.
     */
    boolean mAnimationEnabled;

    private LinearLayout mWeekContainer;
    private AppCompatTextView mCityName;
    private AppCompatTextView mArrivalText;
    private LinearLayout mRoot;
    private ImageView mDetailScheduleImg;

    /**
     * Expected way to create the fragment: args must carry the translation, local and city keys,
     * because onViewCreated reads getArguments without a null check.
     */
    public static ScheduleFragmentChildView newInstance(Bundle args) {
        ScheduleFragmentChildView object = new ScheduleFragmentChildView();
        object.setArguments(args);
        return object;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmet_child_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_detail_schedules));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Created with the screen height in pixels and with this fragment as the receiver of its
        // end callbacks.
        mOpenAnimation = new CustomViewTransactions(getResources().getDisplayMetrics().heightPixels, this);
        mAnimationEnabled = AppPreferenceManager.getInstance(getMainActivity()).getAnimation();
        mBck = view.findViewById(R.id.schedule_bck_shadow);
        mWeekContainer = (LinearLayout)view.findViewById(R.id.schedule_week_container);
        mCityName = (AppCompatTextView)view.findViewById(R.id.schedule_city_name);
        mArrivalText = (AppCompatTextView)view.findViewById(R.id.schedule_description_arrival);
        mRoot = (LinearLayout)view.findViewById(R.id.schedule_root_include);
        mDetailScheduleImg = (ImageView)view.findViewById(R.id.schedule_img);
        view.findViewById(R.id.flight_detail_loading).setVisibility(View.GONE);
        view.findViewById(R.id.schedule_root_lay).setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        mTranslatePosition = args.getInt(ARGUMENT_SCHEDULE_TRANSLATION);
        mLocal = args.getInt(ARGUMENT_SCHEDULE_LOCAL);
        mName = args.getString(ARGUMENT_SCHEDULE_CITY);
        mArrivalText.setText(getString(R.string.arrival_schedule, mName));
        // The animation is set up only after the first layout pass, when the views it moves have
        // been measured.
        ViewTreeObserver vto = mBck.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener keeps this block to a single run; the method was renamed
                // in API 16, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mBck.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    mBck.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(mAnimationEnabled) {
                    // Start state is the title shifted to the passed offset and the shadow fully
                    // transparent, which the open animation then moves from.
                    mCityName.setTranslationY(mTranslatePosition);
                    mBck.setAlpha(0f);

                    mOpenAnimation.setCenterView(mCityName, 0);
                    mOpenAnimation.setObjectFromBottom(mRoot);
                    mOpenAnimation.setBottomObject(mBck);

                    // The setter calls above must come first, because they give the helper the
                    // views it animates.
                    mOpenAnimation.prepareAnimationsBeforeWork();
                    mOpenAnimation.startOpenAnimation();
                }
            }
        });
        // On a load failure the image is hidden rather than left blank.
        Picasso.with(getActivity()).load(R.drawable.schedule_bck).into(mDetailScheduleImg, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                mDetailScheduleImg.setVisibility(View.GONE);
            }
        });
        FragmentUtil.getInstance().setCurrentFragment(this, SCHEDULE_FRAGMENT_CHILD);
        // Registering a listener, even an empty one, makes the shadow clickable, so taps on it are
        // consumed instead of reaching the views behind it.
        mBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCityName.setText(mName);
        // With animation, the transaction stays open until onAnimationOpenEnd finishes it; without
        // animation, the fragment is marked open right away.
        if (mAnimationEnabled) {
            FragmentUtil.getInstance().beginTransaction();
        } else {
            FragmentUtil.getInstance().setFragmentOpened(true);
        }
        // initLoader returns the existing loader with this id if there is one, and forceLoad makes
        // it query again on each view creation; results arrive in onLoadFinished.
        getLoaderManager().initLoader(SCHEDULE_DETAIL_LOADER, null, this).forceLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        getMainActivity().toggleDrawerIcon(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().toggleDrawerIcon(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentUtil.getInstance().setCurrentFragment(this, SCHEDULE_FRAGMENT_CHILD);
        // While the open animation is still running, onAnimationOpenEnd marks the fragment open
        // instead.
        if (!FragmentUtil.getInstance().isInTransaction()) {
            FragmentUtil.getInstance().setFragmentOpened(true);
        }
    }

    /**
     * Leaves the detail view. The animated path starts the close animation and leaves the cleanup
     * to onAnimationCloseEnd. The other path does that cleanup at once: it resets the parent's
     * adapter, marks the fragment closed, swaps the up arrow back to the drawer icon and calls
     * onBackPressed. The parent must be a ScheduleFragment or the cast fails.
     */
    public void closeFragment() {
        if(mAnimationEnabled) {
            FragmentUtil.getInstance().beginTransaction();
            mOpenAnimation.startCloseAnimation();
        } else{
            FragmentUtil.getInstance().finishTransaction();
            ((ScheduleFragment)getParentFragment()).resetAdapter();
            FragmentUtil.getInstance().setFragmentOpened(false);
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getMainActivity().toggleDrawerIcon(true);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // onViewCreated sets mLocal and mName before it calls initLoader, so both are filled in
        // here.
        return new ScheduleDetailLoader(getActivity(), mLocal, mName);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        fillWeekSchedule(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Spreads the comma-separated departure lists of the current row over seven weekday slots,
     * with empty strings for days without a flight. Example: timeDeparture "08:00,14:30" with
     * dayDeparture "1,5" gives slot 0 = "08:00" and slot 4 = "14:30", and the rest stay empty.
     * Both lists must pair up item by item, and each day must be 1 to 7, or the array access
     * throws. An empty day column also throws on number parsing, and a repeated day keeps the last
     * time.
     */
    private String[] getTimeDepartureInPosition(Cursor cursor) {
        String time = getCursorString(cursor, "timeDeparture");
        String day = getCursorString(cursor, "dayDeparture");
        String[] timeDeparture = new String[7];
        String[] timeTmp = time.split(",");
        String[] dayTmp = day.split(",");
        int i = 0;
        for (i = 0; i < 7; i++) {
            timeDeparture[i] = "";
        }
        int position;
        // day numbers are 1-based
        for (i = 0; i < dayTmp.length; i++) {
            position = Integer.valueOf(dayTmp[i]);
            position--;
            timeDeparture[position] = timeTmp[i];
        }
        return timeDeparture;
    }

    /**
     * Same slotting as getTimeDepartureInPosition, applied to the timeArrival and dayArrival
     * columns.
     */
    private String[] getTimeArrivalInPosition(Cursor cursor) {
        String time = getCursorString(cursor, "timeArrival");
        String day = getCursorString(cursor, "dayArrival");
        String[] timeArrival = new String[7];
        String[] timeTmp = time.split(",");
        String[] dayTmp = day.split(",");
        int i = 0;
        for (i = 0; i < 7; i++) {
            timeArrival[i] = "";
        }
        int position;
        // day numbers are 1-based
        for (i = 0; i < dayTmp.length; i++) {
            position = Integer.valueOf(dayTmp[i]);
            position--;
            timeArrival[position] = timeTmp[i];
        }
        return timeArrival;
    }

    private String getCursorString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Clears the container, then for each cursor row inflates a block with three rows of seven
     * circles. The rows hold weekday names, arrival times on the arrival color and departure times
     * on the departure color, and an empty slot gets the no-time color. A null or empty cursor
     * leaves the container empty.
     */
    public void fillWeekSchedule(Cursor cursor) {
        String[] weekDayShort = getResources().getStringArray(R.array.week_days_short);
        mWeekContainer.removeAllViews();
        View root = null;
        View divider = null;
        LinearLayout mWeekShort, mArrival, mDeparture;
        CircleWithText circleWithTextWeek, circleWithTextArrival, circleWithTextDepartures;
        LinearLayout.LayoutParams params;
        TextView actuality;
        AppCompatTextView flightNum;
        int scheduleCircleMargin = -1;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String[] timeDeparture = getTimeDepartureInPosition(cursor);
                String[] timeArrival = getTimeArrivalInPosition(cursor);
                root = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_lay, mWeekContainer, false);
                divider = LayoutInflater.from(getActivity()).inflate(R.layout.divider_list, mWeekContainer, false);
                // scheduleCircleMargin is still -1 only until the first block's circles are sized,
                // so it also marks the first block, which gets no divider above it.
                if (scheduleCircleMargin != -1) {
                    mWeekContainer.addView(divider);
                }
                flightNum = (AppCompatTextView) root.findViewById(R.id.schedule_race_number);
                actuality = (TextView) root.findViewById(R.id.schedule_actuality);
                actuality.setText(String.format(getResources().getString(R.string.schedule_actuality), getCursorString(cursor, "lastUpdate")));
                flightNum.setText(String.format(getResources().getString(R.string.schedule_flight_num), getCursorString(cursor, "fligthNumber")));
                mWeekShort = (LinearLayout) root.findViewById(R.id.schedule_week_days);
                mArrival = (LinearLayout) root.findViewById(R.id.schedule_arrival);
                mDeparture = (LinearLayout) root.findViewById(R.id.schedule_departure);
                for (int i = 0; i < 7; i++) {
                    circleWithTextWeek = (CircleWithText) LayoutInflater.from(getActivity()).inflate(R.layout.circle_with_text, mWeekShort, false);
                    circleWithTextArrival = (CircleWithText) LayoutInflater.from(getActivity()).inflate(R.layout.circle_with_text, mArrival, false);
                    circleWithTextDepartures = (CircleWithText) LayoutInflater.from(getActivity()).inflate(R.layout.circle_with_text, mDeparture, false);
                    circleWithTextWeek.setText(weekDayShort[i]);
                    // One LayoutParams object from the weekday circle is set on all three circles
                    // of the column, so the three rows line up.
                    params = (LinearLayout.LayoutParams) circleWithTextWeek.getLayoutParams();
                    if (scheduleCircleMargin == -1) {
                        // Computed once: screen width minus the outer margin on both sides and
                        // seven circle widths, split into 12 gaps. The first circle has only a
                        // right margin, the last only a left, and the five between have both.
                        // Example: 1080 px width, 16 px margin and 100 px circles give (1080 - 32
                        // - 700) / 12 = 29 px.
                        scheduleCircleMargin = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.middle_margin) * 2 - params.width * 7) / 12;
                    }
                    if (i == 0) {
                        params.setMargins(0, scheduleCircleMargin, scheduleCircleMargin, scheduleCircleMargin);
                    } else if (i == 6) {
                        params.setMargins(scheduleCircleMargin, scheduleCircleMargin, 0, scheduleCircleMargin);
                    } else {
                        params.setMargins(scheduleCircleMargin, scheduleCircleMargin, scheduleCircleMargin, scheduleCircleMargin);
                    }
                    circleWithTextWeek.setLayoutParams(params);
                    circleWithTextArrival.setLayoutParams(params);
                    circleWithTextDepartures.setLayoutParams(params);
                    int colorGreen = getResources().getColor(R.color.departure);
                    int colorRed = getResources().getColor(R.color.arrival);
                    int colorTransparent = getResources().getColor(R.color.flight_no_time);
                    circleWithTextWeek.setBckColor(Color.WHITE);
                    circleWithTextWeek.setTextColor(Color.BLACK);
                    circleWithTextArrival.setTextColor(Color.WHITE);
                    circleWithTextDepartures.setTextColor(Color.WHITE);
                    circleWithTextWeek.setText(weekDayShort[i]);
                    circleWithTextArrival.setText(timeArrival[i]);
                    circleWithTextDepartures.setText(timeDeparture[i]);
                    // Empty slots from the splitting helpers get the no-time color and an empty
                    // label.
                    if (timeArrival[i].isEmpty()) {
                        circleWithTextArrival.setBckColor(colorTransparent);
                    } else {
                        circleWithTextArrival.setBckColor(colorRed);
                    }
                    if (timeDeparture[i].isEmpty()) {
                        circleWithTextDepartures.setBckColor(colorTransparent);
                    } else {
                        circleWithTextDepartures.setBckColor(colorGreen);
                    }
                    mWeekShort.addView(circleWithTextWeek);
                    mArrival.addView(circleWithTextArrival);
                    mDeparture.addView(circleWithTextDepartures);
                }
                mWeekContainer.addView(root);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Closes the transaction begun in onViewCreated and marks the fragment open.
     */
    @Override
    public void onAnimationOpenEnd() {
        FragmentUtil.getInstance().finishTransaction();
        FragmentUtil.getInstance().setFragmentOpened(true);
    }

    /**
     * The cast requires getParentFragment to be a ScheduleFragment.
     */
    @Override
    public void onCenterViewAnimationEnd() {
        ((ScheduleFragment)getParentFragment()).resetAdapter();
    }

    /**
     * End of the close animation started in closeFragment: the same cleanup as its immediate path,
     * ending with onBackPressed.
     */
    @Override
    public void onAnimationCloseEnd() {
        FragmentUtil.getInstance().finishTransaction();
        FragmentUtil.getInstance().setFragmentOpened(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getMainActivity().toggleDrawerIcon(true);
        getActivity().onBackPressed();
    }
}
