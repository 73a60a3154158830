/*
 * Shows the detail screen for one flight inside a parent list fragment: a header image, the
 * weather, a map with a drawn route, and a weekly schedule loaded through a cursor loader. The
 * flight data and bitmap are set before the view exists. onViewCreated binds them, requests the
 * map, and then either runs an open animation or marks the screen opened at once. With animation
 * on, onAnimationOpenEnd fills the map and starts the schedule loader; otherwise onViewCreated
 * starts the loader and onMapReady fills the map. Closing goes through closeFragment or the order
 * button, and FragmentUtil's transaction and opened flags are the shared state that gate each
 * step.
 */
package com.eltanix.air.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.animations.CustomViewTransactions;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.loaders.FlightDetailLoader;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.eltanix.air.views.AirPath;
import com.eltanix.air.views.CircleWithText;
import com.eltanix.air.views.LockableScrollView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FlightsDetailFragment extends Fragment implements IntConst,
        StringConsts,
        View.OnClickListener, OnMapReadyCallback, CustomViewTransactions.AnimationEndInterface, ObservableScrollViewCallbacks,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set to this in onViewCreated and passed to initLoader on the non-animated path; the animated
     * path passes this directly.
     */
    LoaderManager.LoaderCallbacks mCallback;

    private GoogleMap mMap;
    /**
     * True only when Play services reported success and the map was requested;
     * fillOpenedDetailInfo does nothing while it is false.
     */
    private boolean mMapAvailable;

    private CustomViewTransactions mOpenAnimation;
    /**
     * Header bitmap shown in both the center and the detail image; onViewCreated decodes a bundled
     * drawable when none was supplied.
     */
    private Bitmap mBitmap;
    /** Picasso keeps its target only weakly, so the fragment holds it while the image loads. */
    private Target mImageTarget;

    private FrameLayout mOrderTicketLay;

    private LockableScrollView mScrollView;
    private AirPath mAirPath;
    private RelativeLayout mFromBottom;
    private RelativeLayout mFromTop;

    private ImageView mDetailImg;
    private ImageView mDetailScheduleImg;

    private ProgressBar mMapLoadingProgress;
    private View mMapLoading;
    private LinearLayout mWeekContainer;
    private FlightInfo mFlightInfo;
    private ImageView mCenterView;
    private RelativeLayout mChange;
    /**
     * Set when a close begins with animation on; onScrollChanged starts the close animation only
     * once this is set and the scroll reaches the top.
     */
    boolean closeFragment;
    private FrameLayout mScheduleLoadingRoot;
    private RelativeLayout mScheduleRoot;
    /**
     * Becomes true after the first map-loaded callback, so later fills move the camera at once
     * instead of waiting for that callback again.
     */
    private boolean mMapLoaded;
    /**
     * Bounds holding the destination and the fixed origin point, built in fillOpenedDetailInfo and
     * read later by the loaded callback.
     */
    private LatLngBounds mBounds;
    private TextView mScheduleError;
    private TextView mDetailMapCannotBeDraw;
    private FragmentUtil mFragmentUtil;
    private View mBck;
    SupportMapFragment mMapFragment;
    AppCompatTextView mArrivalText;
    /**
     * Passed unchanged to FlightDetailLoader together with the flight number.
     */
    private int mLocal;
    boolean mCanStart;
    /**
     * Read from AppPreferenceManager each time the view is created; it chooses between the
     * animated and the immediate open and close paths throughout.
     */
    boolean mAnimationEnabled;
    /**
     * Screen Y, taken from the arguments, where the tapped list image sat; the center view is
     * translated to start from there.
     */
    int positionY;
    /**
     * Any non-zero value makes AirPath draw with its flag set to true.
     */
    private int mArrival;
    /**
     * Set only by the order button, so onAnimationCloseEnd also opens the ticket offices after
     * popping back.
     */
    boolean mAnimationToTickets;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_detail_fragment, container, false);
    }

    /**
     * Flight info and bitmap go into fields, not the bundle. The bundle must carry the arrival,
     * local and position ints that onViewCreated reads, and flight info must be set before the
     * view is created because onViewCreated reads it straight away.
     */
    public static FlightsDetailFragment newInstance(Bundle bundle, FlightInfo flightInfo, Bitmap bmp) {

        FlightsDetailFragment myFragment = new FlightsDetailFragment();
        myFragment.setArguments(bundle);
        myFragment.setFlightInfo(flightInfo);
        myFragment.setBitmap(bmp);
        return myFragment;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.mFlightInfo = flightInfo;
    }

    public void setBitmap(Bitmap bmp) {
        this.mBitmap = bmp;
    }

    /**
     * Can be called before or after the view exists: the bitmap is always stored, and each image
     * view is updated only once it has been found.
     */
    public void assignBitmap(Bitmap bmp) {
        this.mBitmap = bmp;
        if (mCenterView != null) {
            mCenterView.setImageBitmap(mBitmap);
        }
        if (mDetailImg != null) {
            mDetailImg.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bitmaps from the image views and removes the map fragment with a transaction.
        mCenterView.setImageBitmap(null);
        mDetailScheduleImg.setImageBitmap(null);
        if (mMapFragment != null) {
            getFragmentManager().beginTransaction().remove(mMapFragment).commit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle s) {

        Bundle arguments = getArguments();
        mCenterView = (ImageView) view.findViewById(R.id.flightDetail_center);

        mDetailImg = (ImageView) view.findViewById(R.id.flightDetail_IWI_IW);
        // Falls back to a bundled drawable so both image views have a bitmap before any network
        // image arrives.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.podrobyee);
        }
        mCenterView.setImageBitmap(mBitmap);
        mDetailImg.setImageBitmap(mBitmap);
        // Only addresses that differ, ignoring case, from the fixed one here are fetched. A loaded
        // bitmap replaces both images, and a failure leaves the current bitmap shown.
        if (!mFlightInfo.getImgAddress().equalsIgnoreCase("http://air.example")) {
            Picasso.with(getActivity()).load(mFlightInfo.getImgAddress()).placeholder(R.drawable.podrobyee).into(mImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    mCenterView.setImageBitmap(bitmap);
                    mDetailImg.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
        }

        // Read before the layout listener and the end of this method, both of which branch on it.
        mAnimationEnabled = AppPreferenceManager.getInstance(getMainActivity()).getAnimation();
        mBck = view.findViewById(R.id.flights_bck_shadow);
        // Registering a listener, even an empty one, makes the view clickable, so taps on the
        // shadow are consumed instead of reaching views underneath.
        mBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_detail_flight));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mCallback = this;
        LinearLayout mWeather = (LinearLayout) view.findViewById(R.id.flightDetail_weather);
        mWeekContainer = (LinearLayout) view.findViewById(R.id.schedule_week_container);
        mScheduleRoot = (RelativeLayout) view.findViewById(R.id.schedule_root_lay);
        mScheduleLoadingRoot = (FrameLayout) view.findViewById(R.id.flight_detail_loading);
        mOrderTicketLay = (FrameLayout) view.findViewById(R.id.flightDetail_order);
        mScrollView = (LockableScrollView) view.findViewById(R.id.flightDetail_scroll);
        mScrollView.setScrollViewCallbacks(this);
        mArrivalText = (AppCompatTextView) view.findViewById(R.id.schedule_description_arrival);
        mMapLoadingProgress = (ProgressBar) view.findViewById(R.id.mapLoadingProgress);
        mMapLoadingProgress.setVisibility(View.VISIBLE);


        // Arguments must be present; each of the three ints defaults to 0 when its key is missing.
        mArrival = arguments.getInt(ARGUMENT_FLIGHT_ARRIVAL);
        mLocal = arguments.getInt(ARGUMENT_FLIGHT_LOCAL);
        positionY = arguments.getInt(ARGUMENT_FLIGHT_POSITION);
        mOpenAnimation = new CustomViewTransactions(getResources().getDisplayMetrics().heightPixels, this);
        // The map fragment is created and added either way. It requests the map only when Play
        // services report success; otherwise the missing-map text is shown.
        mMapFragment = SupportMapFragment.newInstance();
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) ==
                ConnectionResult.SUCCESS) {
            mMapFragment.getMapAsync(this);
            mMapAvailable = true;
        } else {
            mMapAvailable = false;
            view.findViewById(R.id.flightDetail_Map_text_map_missing).setVisibility(View.VISIBLE);
        }

        mCanStart = false;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.flightDetail_Map_mapContainer, mMapFragment).commit();
        mAirPath = (AirPath) view.findViewById(R.id.flightDetail_Map_path);
        // Same empty listener as on the shadow, so the route overlay swallows clicks.
        mAirPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mMapLoading = view.findViewById(R.id.flightDetail_Map_loading);
        mMapLoading.setVisibility(View.VISIBLE);
        mFromBottom = (RelativeLayout) view.findViewById(R.id.flightDetail_fromBottom);

        mFromTop = (RelativeLayout) view.findViewById(R.id.flightDetail_fromTop);

        mChange = (RelativeLayout) view.findViewById(R.id.flightDetail_change);

        AppCompatTextView mOrderTicket = (AppCompatTextView) view.findViewById(R.id.flightDetail_order_btn);
        mOrderTicket.setOnClickListener(this);

        ImageView mDetailWeatherIco = (ImageView) view.findViewById(R.id.flight_detail_weather_img);
        mDetailScheduleImg = (ImageView) view.findViewById(R.id.schedule_img);
        // If the schedule background fails to load, the image is hidden instead of leaving an
        // empty area.
        Picasso.with(getActivity())
                .load(R.drawable.schedule_bck)
                .into(mDetailScheduleImg, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        mDetailScheduleImg.setVisibility(View.GONE);
                    }
                });

        TextView mDetailWeatherTitle = (TextView) view.findViewById(R.id.flight_detail_weather_title);
        TextView mDetailWeatherTemperature = (TextView) view.findViewById(R.id.flight_detail_weather_temperature);
        mScheduleError = (TextView) view.findViewById(R.id.flight_detail_schedule_error);
        TextView mDetailTimeDate = (TextView) view.findViewById(R.id.flight_detail_time_date);

        mDetailMapCannotBeDraw = (TextView) view.findViewById(R.id.mapLoadingText);

        AppCompatTextView mDetailCity = (AppCompatTextView) view.findViewById(R.id.flightDetail_IWI_city);

        AppCompatTextView mDetailFlyNumber = (AppCompatTextView) view.findViewById(R.id.flightDetail_IWI_fly_number);

        AppCompatTextView mDetailStatus = (AppCompatTextView) view.findViewById(R.id.flightDetail_IWI_status);

        mDetailCity.setText(mFlightInfo.getDirectionTranslate());
        mDetailFlyNumber.setText(mFlightInfo.getFlight());
        mDetailStatus.setText(mFlightInfo.getStatus());
        ViewTreeObserver vto = mBck.getViewTreeObserver();
        // Waits for the first layout pass so on-screen positions are known. The listener removes
        // itself first, using the removal method that suits the API level, so the setup runs only
        // once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mBck.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mBck.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (mAnimationEnabled) {
                    ((FlightListFragment) (getParentFragment())).showBlackView();
                    int[] viewPosition = new int[2];
                    mBck.setAlpha(0f);
                    mCenterView.getLocationOnScreen(viewPosition);
                    // Moves the center view back to where the list image was: with positionY 600
                    // and the view laid out at 200, translationY becomes 400, and the animation
                    // carries it toward its laid-out place.
                    mCenterView.setTranslationY(positionY - viewPosition[1]);
                    mOpenAnimation.setObjectFromBottom(mFromBottom);
                    mOpenAnimation.setObjectFromTop(mFromTop);

                    // The center view starts at the list item image height; setCenterView is given
                    // that height and the full image height as the range to animate through.
                    mCenterView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.list_item_image_height);
                    mCenterView.requestLayout();

                    mOpenAnimation.setCenterView(mCenterView, getResources().getDimensionPixelSize(R.dimen.list_item_image_height), getResources().getDimensionPixelSize(R.dimen.image_height));

                    mOpenAnimation.setFinalView(mOrderTicketLay);
                    mOpenAnimation.setChangeCenterViewToOther(mChange);
                    mOpenAnimation.setBottomObject(mBck);
                    // Every view the animation moves must be set before
                    // prepareAnimationsBeforeWork and startOpenAnimation run.
                    mOpenAnimation.prepareAnimationsBeforeWork();
                    mOpenAnimation.startOpenAnimation();
                }
            }
        });
        mFragmentUtil = FragmentUtil.getInstance();

        mDetailTimeDate.setText(mFlightInfo.getDate().concat(" ".concat(mFlightInfo.getTime())));
        // Any weather value other than -10000 fills the title, the temperature with its
        // description, and the icon; -10000 hides the whole weather layout.
        if (mFlightInfo.getWeather() != -10000) {

            mDetailWeatherTitle.setText(String.format(getString(R.string.weather_title), mFlightInfo.getDirectionTranslate(), mFlightInfo.getDate()));
            mDetailWeatherTemperature.setText(String.valueOf(mFlightInfo.getWeather()).concat("°  ").concat(StringUtil.getWeatherInfo(mFlightInfo.getWeatherDesc(), getActivity())));
            mDetailWeatherIco.setImageResource(StringUtil.getWeatherIcon(mFlightInfo.getWeatherDesc()));
        } else {
            mWeather.setVisibility(View.GONE);
        }
        // Without animation the screen counts as opened now, the schedule loader starts and
        // scrolling is unlocked. With animation the transaction stays open until
        // onAnimationOpenEnd does the same.
        if (!mAnimationEnabled) {
            mFragmentUtil.finishTransaction().setFragmentOpened(true);
            // forceLoad starts loading right away instead of waiting for the loader to be started
            // on its own.
            getLoaderManager().initLoader(FLIGHTS_DETAIL_SCHEDULE_LOADER, null, mCallback).forceLoad();
            mScrollView.makeTouchable(true);

        } else {
            mFragmentUtil.beginTransaction();
        }
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().toggleDrawerIcon(false);
        if (getMainActivity().getSupportActionBar() != null)
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registers this fragment as the current child. The opened flag is set here only when no
        // transaction is running, so a resume during an animation does not mark it opened early.
        mFragmentUtil = mFragmentUtil.setCurrentFragment(this, FLIGHT_FRAGMENT_CHILD);
        if (!mFragmentUtil.isInTransaction()) {
            mFragmentUtil.setFragmentOpened(true);
        }
    }

    /**
     * With animation on, closing can take two steps: when scrolled down it only scrolls to the top
     * and returns, and onScrollChanged starts the close animation once the scroll reaches 0.
     */
    public void closeFragment() {
        if (mAnimationEnabled) {
            closeFragment = true;
            // Scrolling is locked and the transaction begun before the scroll, so no touch
            // interrupts the close.
            mScrollView.makeTouchable(false);
            mFragmentUtil.beginTransaction();
            if (mScrollView.getScrollY() != 0) {
                mScrollView.smoothScrollTo(0, 0);
                return;
            } else {
                mOpenAnimation.setScrollOffset(mScrollView.getScrollY());
                mOpenAnimation.startCloseAnimation();
            }
        } else {
            // Without animation everything is undone at once: the transaction finishes, opened is
            // cleared, the parent adapter resets, the up arrow goes, the drawer icon and action
            // button are toggled, then a back press pops this fragment.
            mFragmentUtil.finishTransaction().setFragmentOpened(false);
            ((FlightListFragment) getParentFragment()).resetAdapter();
            if (getMainActivity().getSupportActionBar() != null)
                getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getMainActivity().toggleDrawerIcon(true);
            FloatingActionMenuUtil.getInstance().toggleVisibilityActionButton();
            getActivity().onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.flightDetail_order_btn:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_order))
                        .setLabel(getString(R.string.analytics_detail))
                        .build());
                // Same close sequence as closeFragment, with mAnimationToTickets set so the ticket
                // offices open when the close animation ends.
                if (mAnimationEnabled) {
                    mAnimationToTickets = true;
                    closeFragment = true;
                    mScrollView.makeTouchable(false);
                    mFragmentUtil.beginTransaction();
                    if (mScrollView.getScrollY() != 0) {
                        mScrollView.smoothScrollTo(0, 0);
                        return;
                    } else {
                        mOpenAnimation.setScrollOffset(mScrollView.getScrollY());
                        mOpenAnimation.startCloseAnimation();
                    }
                } else {
                    mFragmentUtil.finishTransaction().setFragmentOpened(false);
                    if (getMainActivity().getSupportActionBar() != null)
                        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getMainActivity().toggleDrawerIcon(true);
                    FloatingActionMenuUtil.getInstance().toggleVisibilityActionButton();
                    // The back press comes before openTicketOffices, so the detail is popped
                    // before the parent opens the ticket offices.
                    getActivity().onBackPressed();
                    ((FlightListFragment) (getParentFragment())).openTicketOffices();


                }
                break;
        }


    }

    private void fillOpenedDetailInfo(FlightInfo flightInfo) {
        // Before the map is ready there is nothing to fill; onMapReady fills it then.
        if (mMapAvailable && mMap != null) {

            // A destination at exactly 0,0 counts as having no coordinates: the progress hides,
            // the cannot-draw text shows and no route is drawn.
            if (mFlightInfo.getDstLatLng().latitude == 0 && mFlightInfo.getDstLatLng().longitude == 0) {
                mMapLoadingProgress.setVisibility(View.GONE);
                mDetailMapCannotBeDraw.setVisibility(View.VISIBLE);
                return;
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(mFlightInfo.getDstLatLng());
                builder.include(new LatLng(41.2666667, 69.2166667));
                mBounds = builder.build();
                mMapLoading.setVisibility(View.VISIBLE);
                // newLatLngBounds with only a padding needs the map to be laid out, so the first
                // fill waits for the map-loaded callback; mMapLoaded lets later fills move at
                // once.
                if (!mMapLoaded) {

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            mMapLoaded = true;
                            // 100 pixels of padding keep both ends of the route inside the visible
                            // map.
                            CameraUpdate moveCameraToThisPosition = CameraUpdateFactory.newLatLngBounds(mBounds, 100);
                            moveMap(moveCameraToThisPosition, new LatLng(41.2666667, 69.2166667), mFlightInfo.getDstLatLng());
                        }
                    });
                } else {
                    CameraUpdate moveCameraToThisPosition = CameraUpdateFactory.newLatLngBounds(mBounds, 100);
                    moveMap(moveCameraToThisPosition, new LatLng(41.2666667, 69.2166667), mFlightInfo.getDstLatLng());
                }
            }
        }
    }

    /**
     * Moves the camera first, because the projection read afterwards must reflect the new view.
     * Both coordinates are then turned into screen pixels, and AirPath draws the route between
     * them.
     */
    private void moveMap(CameraUpdate moveCameraToThisPosition, LatLng start, LatLng end) {
        mMap.moveCamera(moveCameraToThisPosition);
        mMapLoading.setVisibility(View.GONE);
        Projection projection = mMap.getProjection();
        Point screenPositionStart = projection.toScreenLocation(start);
        Point screenPositionEnd = projection.toScreenLocation(end);
        mAirPath.redrawBaseOnPoints(screenPositionStart, screenPositionEnd, mArrival != 0);
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        mMap = googleMap;


        // With animation on, the map is filled from onAnimationOpenEnd instead, so the camera
        // moves after the view reaches its final size, unless the open has already ended.
        if (!mAnimationEnabled || mFragmentUtil.isFragmentOpened()) {
            fillOpenedDetailInfo(mFlightInfo);
        }
    }


    /**
     * Spreads one cursor row into seven weekday slots. Days and times are comma lists paired by
     * index, days counting from 1: days "1,3,5" with times "08:00,09:30,10:15" give
     * ["08:00","","09:30","","10:15","",""]. Each day entry must be an integer 1 to 7 with a time
     * at the same index, or parsing or indexing throws.
     */
    private String[] getTimeDepartureInPosition(Cursor cursor) {
        String timeString = getCursorString(cursor, "timeDeparture");
        String dayString = getCursorString(cursor, "dayDeparture");
        String[] timeDeparture = new String[7];
        String[] timeTmp = timeString.split(",");
        String[] dayTmp = dayString.split(",");
        int i;

        for (i = 0; i < 7; i++) {
            timeDeparture[i] = "";
        }

        for (i = 0; i < dayTmp.length; i++) {
            timeDeparture[Integer.valueOf(dayTmp[i]) - 1] = timeTmp[i];
        }
        return timeDeparture;
    }

    /**
     * Same slotting as getTimeDepartureInPosition, applied to the arrival columns.
     */
    private String[] getTimeArrivalInPosition(Cursor cursor) {
        String timeString = getCursorString(cursor, "timeArrival");
        String dayString = getCursorString(cursor, "dayArrival");
        String[] timeArrival = new String[7];
        String[] timeTmp = timeString.split(",");
        String[] dayTmp = dayString.split(",");
        int i;

        for (i = 0; i < 7; i++) {
            timeArrival[i] = "";
        }

        for (i = 0; i < dayTmp.length; i++) {
            timeArrival[Integer.valueOf(dayTmp[i]) - 1] = timeTmp[i];
        }
        return timeArrival;
    }

    /**
     * The column must exist, since getColumnIndex returns -1 for an unknown name.
     */
    private String getCursorString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }


    /**
     * fill schedule with data from cursor
     *
     * @param cursor - flight time cursor
     */
    public void fillWeekSchedule(Cursor cursor) {
        final String weekDayShort[] = getResources().getStringArray(R.array.week_days_short);
        // Clears earlier rows so a reload does not stack a second copy of the schedule.
        mWeekContainer.removeAllViews();
        // -1 means the margin is not yet computed; it also marks the first row, so a divider is
        // added only between rows.
        int scheduleCircleMargin = -1;
        mArrivalText.setText(getString(R.string.arrival_schedule, mFlightInfo.getDirectionTranslate()));
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String[] timeDeparture = getTimeDepartureInPosition(cursor);
                String[] timeArrival = getTimeArrivalInPosition(cursor);
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_lay, mWeekContainer, false);
                View divider = LayoutInflater.from(getActivity()).inflate(R.layout.divider_list, mWeekContainer, false);
                if (scheduleCircleMargin != -1) {
                    mWeekContainer.addView(divider);
                }
                AppCompatTextView flightNum = (AppCompatTextView) root.findViewById(R.id.schedule_race_number);
                TextView actuality = (TextView) root.findViewById(R.id.schedule_actuality);
                actuality.setText(String.format(getResources().getString(R.string.schedule_actuality), getCursorString(cursor, "lastUpdate")));
                flightNum.setText(String.format(getResources().getString(R.string.schedule_flight_num), getCursorString(cursor, "fligthNumber")));
                LinearLayout mWeekShort = (LinearLayout) root.findViewById(R.id.schedule_week_days);
                LinearLayout mArrival = (LinearLayout) root.findViewById(R.id.schedule_arrival);
                LinearLayout mDeparture = (LinearLayout) root.findViewById(R.id.schedule_departure);

                // Builds one column per weekday: a day label, an arrival circle and a departure
                // circle sharing one layout params object, so the three rows line up.
                for (int i = 0; i < 7; i++) {
                    CircleWithText circleWithTextWeek = (CircleWithText) LayoutInflater.from(getActivity()).inflate(R.layout.circle_with_text, mWeekShort, false);
                    CircleWithText circleWithTextArrival = (CircleWithText) LayoutInflater.from(getActivity()).inflate(R.layout.circle_with_text, mArrival, false);
                    CircleWithText circleWithTextDepartures = (CircleWithText) LayoutInflater.from(getActivity()).inflate(R.layout.circle_with_text, mDeparture, false);

                    circleWithTextWeek.setText(weekDayShort[i]);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) circleWithTextWeek.getLayoutParams();
                    if (scheduleCircleMargin == -1) {
                        // Twelve gaps: each of the seven circles has two side margins except the
                        // outer sides of the first and last. With width 1080, middle margin 32 and
                        // circle width 100, (1080 − 64 − 700) / 12 = 26 by integer division. It is
                        // computed once and reused for every row.
                        scheduleCircleMargin = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.middle_margin) * 2 - params.width * 7) / 12;
                    }
                    // The first and last columns drop their outer side margin, so the row spans
                    // exactly the width used in the margin formula.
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

                    // An empty slot means no time for that day and gets the no-time color; filled
                    // slots get the arrival or departure color.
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

    @Override
    public void onAnimationOpenEnd() {
        // Opened is set before the map fill, so a map that arrives later fills itself in
        // onMapReady, while one that has already arrived is filled here.
        mFragmentUtil.finishTransaction().setFragmentOpened(true);
        fillOpenedDetailInfo(mFlightInfo);
        getLoaderManager().initLoader(FLIGHTS_DETAIL_SCHEDULE_LOADER, null, this).forceLoad();
        mScrollView.makeTouchable(true);
    }

    /**
     * Performs the list reset and action-button toggle that the non-animated close does inline.
     */
    @Override
    public void onCenterViewAnimationEnd() {
        ((FlightListFragment) getParentFragment()).resetAdapter();
        FloatingActionMenuUtil.getInstance().toggleVisibilityActionButton();
    }

    @Override
    public void onAnimationCloseEnd() {
        // Finishes the close: clears opened, restores the action bar and drawer icon, pops this
        // fragment, and then opens the ticket offices if the order button started the close.
        mFragmentUtil.finishTransaction().setFragmentOpened(false);
        if (getMainActivity().getSupportActionBar() != null)
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getMainActivity().toggleDrawerIcon(true);
        getActivity().onBackPressed();
        if (mAnimationToTickets) {
            ((FlightListFragment) getParentFragment()).openTicketOffices();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Second half of an animated close begun while scrolled down: once the smooth scroll
        // reaches the top, the close animation starts.
        if (scrollY == 0 && closeFragment) {

            mOpenAnimation.setScrollOffset(mScrollView.getScrollY());
            mOpenAnimation.startCloseAnimation();
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Only the schedule loader id is handled; any other id gets null.
        switch (id) {
            case FLIGHTS_DETAIL_SCHEDULE_LOADER:
                loader = new FlightDetailLoader(getActivity(), mLocal, mFlightInfo.getFlight());
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case FLIGHTS_DETAIL_SCHEDULE_LOADER: {
                // The loading view hides whatever arrives. A cursor with rows shows and fills the
                // schedule, and an empty one shows the error text.
                mScheduleLoadingRoot.setVisibility(View.GONE);
                if (data != null) {
                    // moveToFirst also suits a cursor that is delivered again after it was read.
                    // fillWeekSchedule rewinds with moveToFirst, so no row is skipped. A null
                    // cursor hides the loading view and shows neither the schedule nor the error.
                    if (data.moveToFirst() && data.getCount() != 0) {
                        mScheduleRoot.setVisibility(View.VISIBLE);
                        fillWeekSchedule(data);
                    } else {
                        mScheduleError.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
