/*
 * Base screen for company lists: one pinned-section list inside a swipe-to-refresh layout, with
 * subclasses supplying the adapter, titles, loader ID, analytics label, default image and service
 * request. initUI wires the views and starts the subclass's loader. resume forces a reload and
 * attaches listeners, and pause detaches them. A swipe calls startService, and the service's
 * status codes reach actionsWithResult, which drives the progress indicators and reloads the
 * loader on the finished status. Tapping a non-group company opens CompanyDetailFragment in a
 * child container after 250 ms, while an overlay blocks further taps.
 */
package com.eltanix.air.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.eltanix.air.R;
import com.eltanix.air.adapters.CompanyAdapter;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.Company;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public abstract class ListFragment extends BasicResultReceiverFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<ArrayList<Object>>, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected PinnedSectionListView mListView;

    /**
     * True only between a swipe and the service's error or finished result; it decides which
     * progress indicator actionsWithResult shows.
     */
    protected boolean mOpenWithSwipeRefresh;

    private View mClickedView;

    /**
     * Holds address plus contacts of the company whose detail is open; empty means none is open.
     * It blocks a second open and lets late image callbacks check that they still match.
     */
    private String mNameOfOpenedDetailFragment;

    private Bitmap mBmp;

    /** Picasso keeps its target only weakly, so the list holds it while the image loads. */
    private Target mImageTarget;

    private CompanyDetailFragment mChildInstance;

    /**
     * Visible from a company tap until resetAdapter hides it, so stray taps land here instead of
     * on the list.
     */
    private View mBlockTouchView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initUI(View view) {
        mNameOfOpenedDetailFragment = "";

        Analytics.tracker.setScreenName(getLabel());
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mBlockTouchView = view.findViewById(R.id.block_click_lay);
        // swallows clicks while the detail fragment is opening
        mBlockTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBlockTouchView.setVisibility(View.GONE);
        mListView = (PinnedSectionListView) view.findViewById(R.id.list_view_content);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setShadowVisible(false);
        mListView.setSelector(R.drawable.list_selector);
        mListView.setDrawSelectorOnTop(true);
        mListView.setAdapter(getAdapter());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_content);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.primary_color_dark);
        mSwipeRefreshLayout.setRefreshing(false);

        getActivity().setTitle(getTitle());
        getMainActivity().setToolbarTextRight(getTitleGreen());

        // initLoader reuses an existing loader with this ID, so forceLoad is needed to read the
        // cached rows on every view creation.
        getLoaderManager().initLoader(getLoaderId(), null, this).forceLoad();
    }

    @Override
    protected void resume() {
        // Relies on initUI having already created this loader; getLoader returns null for an ID
        // that was never initialised.
        getLoaderManager().getLoader(getLoaderId()).forceLoad();

        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setOnRefreshListener(this);

        if (mListView != null) {
            mListView.setOnItemClickListener(this);
            mListView.setOnScrollListener(this);
        }
    }

    @Override
    protected void pause() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setOnRefreshListener(null);

        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void onRefresh() {
        // Set before the request so the running status shows the swipe spinner instead of the
        // turbine animation.
        mOpenWithSwipeRefresh = true;

        startService();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final Object item = getAdapter().getItem(position);

        if (item instanceof Banner){
            Analytics.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.analytics_banner))
                    .setAction(getString(R.string.analytics_banner_click))
                    .setLabel(getLabel())
                    .build());
            showBannerDialog((Banner)item);
        } else {
            if (item instanceof Company) {
                final Company company = (Company) item;
                if (!company.isGroup()) {
                    // The tap is dropped while FragmentUtil reports a transaction or while another
                    // detail is still marked open.
                    if (FragmentUtil.getInstance().isInTransaction() || !mNameOfOpenedDetailFragment.isEmpty()) {
                    } else {

                        // Key for the open detail; for example, address "A" and contacts "B" give
                        // "AB". Two companies whose fields join to the same text share a key.
                        mNameOfOpenedDetailFragment = company.getAddress() + company.getContacts();

                        Analytics.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.analytics_list))
                                .setAction(getString(R.string.analytics_list_click))
                                .setLabel(getLabel())
                                .build());

                        mClickedView = view.findViewById(R.id.ListItemCompany_click_black);
                        int[] viewPosition = new int[2];
                        view.getLocationOnScreen(viewPosition);

                        Bundle b = new Bundle();
                        // The row's on-screen y position and the default image ID travel to the
                        // detail fragment as arguments.
                        b.putInt(ARGUMENT_COMPANY_Y_POSITION, viewPosition[1]);
                        b.putInt(ARGUMENT_COMPANY_DEFAULT_IMG, getDefaultImageID());

                        // The decoded default image is the detail's first bitmap; a Picasso load
                        // below may replace it later.
                        mBmp = BitmapFactory.decodeResource(getResources(), getDefaultImageID());

                        mChildInstance = CompanyDetailFragment.newInstance(company, b, mBmp);

                        // An empty article image skips the network load, so the detail keeps the
                        // default bitmap.
                        if (!company.getArticleImg().isEmpty()) {
                            Picasso.with(getActivity())
                                    .load(company.getArticleImg())
                                    .placeholder(R.drawable.podrobyee)
                                    .into(mImageTarget = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            // only apply the image if the same company is still open
                                            if (!mNameOfOpenedDetailFragment.isEmpty() &&
                                                    mNameOfOpenedDetailFragment.equalsIgnoreCase(
                                                            company.getAddress() + company.getContacts())
                                                    && mChildInstance != null) {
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

                        // Shown before the delayed transaction so nothing else can be tapped
                        // during the 250 ms wait.
                        mBlockTouchView.setVisibility(View.VISIBLE);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The child fragment manager puts the detail fragment inside this
                                // fragment's R.id.to_change container. The back stack entry lets
                                // Back close it. A screen left within the delay still opens the
                                // detail; a destroyed one drops it.
                                if (isAdded()) getChildFragmentManager().beginTransaction()
                                        .replace(R.id.to_change, mChildInstance)
                                        .addToBackStack("CompanyDetailFragment")
                                        .commitAllowingStateLoss();
                            }
                        }, 250);
                    }
                }
            }
        }
    }

    /**
     * Marks no detail as open and lifts the touch overlay. If a row was clicked, its darkened view
     * is hidden; with no clicked row recorded, the whole list is redrawn instead.
     */
    public void resetAdapter(){
        mNameOfOpenedDetailFragment = "";
        mBlockTouchView.setVisibility(View.GONE);

        if (mClickedView != null){
            mClickedView.setVisibility(View.GONE);
        } else{
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Darkens the last clicked row again; nothing happens if no row has been clicked yet.
     */
    public void showBlackView(){
        if (mClickedView != null){
            mClickedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void actionsWithResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case STATUS_COMPANY_RUNNING:
                // A swipe-started request shows the spinner; any other request, such as one from a
                // subclass's onLoadFinished, shows the turbine animation.
                if (mOpenWithSwipeRefresh) {
                    mSwipeRefreshLayout.setRefreshing(true);
                } else {
                    getMainActivity().showTurbineAnimation();
                }
                break;
            case STATUS_COMPANY_ERROR:
                // Error and finished both clear the swipe flag, so the next request started
                // without a swipe uses the turbine animation.
                mOpenWithSwipeRefresh = false;

                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                StringUtil.showToastError(getActivity(), resultData);
                break;
            case STATUS_COMPANY_FINISHED:
                mOpenWithSwipeRefresh = false;

                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                // Rereads the rows the service has just stored; the subclass's onLoadFinished then
                // runs again on the fresh data.
                getLoaderManager().getLoader(getLoaderId()).forceLoad();
                break;
            // Any other status only stops both progress indicators, leaving the swipe flag as it
            // was.
            default:
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    protected abstract CompanyAdapter getAdapter();

    protected abstract String getTitleGreen();

    protected abstract String getTitle();

    protected abstract int getLoaderId();

    protected abstract String getLabel();

    protected abstract int getDefaultImageID();
}
