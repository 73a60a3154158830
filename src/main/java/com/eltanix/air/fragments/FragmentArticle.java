/*
 * Lists the articles of one category, which subclasses choose with catId, getTitleId and getLabel.
 * An ArticleLoader cursor fills ArticleListAdapter. An empty result starts the article service,
 * and the service's FINISHED status forces the loader to reload. Swipe-to-refresh also starts the
 * service, and mCalledFromSwipe stops the turbine animation from appearing over the swipe spinner.
 * Tapping a row opens FragmentArticleDetail as a child, passing the row's screen Y, title and
 * content. The detail then calls showBlack and resetAdapter to show and hide the tapped row's
 * background.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltanix.air.R;
import com.eltanix.air.adapters.ArticleListAdapter;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.loaders.ArticleLoader;
import com.eltanix.air.utils.CursorUtil;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.analytics.HitBuilders;

public abstract class FragmentArticle extends BasicResultReceiverFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ArticleListAdapter mListAdapter;
    /**
     * The latest loader cursor; onItemClick moves it to the tapped row to read title and content.
     */
    private Cursor mCursor;
    /**
     * Set by onRefresh and cleared when the service reports RUNNING, so only the run started by a
     * swipe skips the turbine animation.
     */
    private boolean mCalledFromSwipe;
    /**
     * Background view of the most recently tapped row; it stays null until the first tap, which
     * changes what resetAdapter does.
     */
    private View mBckView;


    @Override
    protected int getLayout() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initUI(View view) {
        Analytics.tracker.setScreenName(getLabel());
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.article_swipe);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color,
                R.color.primary_color_dark);
        mSwipeRefreshLayout.setRefreshing(false);
        mListView = (ListView) view.findViewById(R.id.article_list);
        mListAdapter = new ArticleListAdapter(getActivity(), null, 0);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // resume() fetches this loader by id and forces a load, so it relies on the loader having
        // been initialised here first.
        getLoaderManager().initLoader(ARTICLE_LOADER, null, this);
    }

    @Override
    protected void resume() {
        getActivity().setTitle(getString(getTitleId()));
        getMainActivity().setToolbarTextRight("");
        getMainActivity().showTurbineAnimation();
        // Forcing a load on every resume makes the list reflect data written while the screen was
        // away.
        getLoaderManager().getLoader(ARTICLE_LOADER).forceLoad();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void pause() {
        // Listeners are detached while paused so swipes and taps do nothing; resume() attaches
        // them again.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    protected void startService() {
        Intent intent = getIntent(ACTION_ARTICLE);
        getActivity().startService(intent);
    }

    @Override
    public void actionsWithResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case STATUS_ARTICLE_RUNNING:
                // A swipe already shows its own spinner, so the flag is consumed here instead of
                // showing the turbine.
                if (!mCalledFromSwipe) {
                    getMainActivity().showTurbineAnimation();
                } else {
                    mCalledFromSwipe = false;
                }
                break;
            case STATUS_ARTICLE_ERROR:
                // Every status except RUNNING hides both the turbine and the swipe spinner, so
                // neither indicator is left running after the service stops.
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                StringUtil.showToastError(getActivity(), resultData);
                break;
            case STATUS_ARTICLE_FINISHED:
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                // The service has written new articles, so the cursor is reloaded to show them.
                getLoaderManager().getLoader(ARTICLE_LOADER).forceLoad();
                break;
            default:
                getMainActivity().hideTurbineAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ArticleLoader(getActivity(), catId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mListAdapter.swapCursor(data);
        mListAdapter.notifyDataSetChanged();
        mCursor = data;
        // The result counts as empty when it has no first row or no columns.
        if (!data.moveToFirst() || data.getColumnCount() == 0) {
            getMainActivity().showTurbineAnimation();
            if (mResultCode != STATUS_ARTICLE_RUNNING) { // если мы завершили работу загрузки данных и компания все еще пустая, значит проблема
                startService();
            }// с сервисом и нужно его перезапустить
        }
        getMainActivity().hideTurbineAnimation();

    }

    @Override
    public void onRefresh() {
        mCalledFromSwipe = true;
        startService();
    }

    public void showBlack() {
        if (mBckView != null) {
            mBckView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a tap, only the tapped row's background is hidden; before any tap, the adapter is
     * refreshed instead.
     */
    public void resetAdapter() {
        if (mBckView != null) {
            mBckView.setVisibility(View.GONE);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Taps are ignored while a detail is open or a transition is running, so a burst of taps
        // opens one detail.
        if (FragmentUtil.getInstance().isFragmentOpened() || FragmentUtil.getInstance().isInTransaction()) {
            return;
        }
        mBckView = view.findViewById(R.id.list_item_bck);
        Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.analytics_list))
                .setAction(getString(R.string.analytics_list_click)).setLabel(getLabel()).build());
        int[] coords = new int[2];
        // The row's on-screen Y lets the detail start its title animation from the row's position.
        view.getLocationOnScreen(coords);
        final Bundle b = new Bundle();
        b.putInt(ARGUMENT_ARTICLE_Y, coords[1]);
        // Reading by position assumes list positions match cursor rows one to one.
        mCursor.moveToPosition(position);
        b.putString(ARGUMENT_ARTICLE_TITLE, CursorUtil.getCursorString(mCursor, "title"));
        b.putString(ARGUMENT_ARTICLE_CONTENT, CursorUtil.getCursorString(mCursor, "content"));
        // The detail is added 250 ms after the tap, with a back stack entry, so Back pops it and
        // returns to the list.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen left within the delay still opens the detail; a destroyed one drops it.
                if (isAdded()) getChildFragmentManager().beginTransaction().replace(R.id.to_change, FragmentArticleDetail.newInstance(b)).addToBackStack("")
                .commitAllowingStateLoss();
            }
        }, 250);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Category id passed to ArticleLoader to choose which articles the cursor holds.
     */
    public abstract int catId();

    public abstract int getTitleId();

    public abstract String getLabel();
}
