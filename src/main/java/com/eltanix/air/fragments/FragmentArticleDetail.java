/*
 * Shows one article's title and HTML content as a child of FragmentArticle, built from arguments
 * set by newInstance. When animation is enabled in preferences, the first layout pass moves the
 * title onto the tapped row's Y. CustomViewTransactions then animates the title into place and
 * brings the content in from the bottom. FragmentUtil's opened and in-transaction flags, which
 * FragmentArticle checks before opening a detail, are set from the animation callbacks or right
 * away when animation is off. Closing runs either the close animation, whose end callback does the
 * cleanup, or the same cleanup directly. Both paths end in onBackPressed, which pops the back
 * stack entry.
 */
package com.eltanix.air.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.animations.CustomViewTransactions;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.analytics.HitBuilders;

public class FragmentArticleDetail extends Fragment implements IntConst, StringConsts, CustomViewTransactions.AnimationEndInterface {
    private TextView mCenterView;
    private CustomViewTransactions mOpenAnimation;
    private WebView mFromBottom;
    private View mBck;
    private String mTitle;
    private String mText;
    /**
     * Screen Y of the tapped row, read from ARGUMENT_ARTICLE_Y.
     */
    private int mPositionY;
    /**
     * Read once in onViewCreated and used to choose both the open path and the close path.
     */
    boolean mAnimationEnabled;


    public FragmentArticleDetail() {
    }

    /**
     * The bundle is expected to carry ARGUMENT_ARTICLE_Y, ARGUMENT_ARTICLE_TITLE and
     * ARGUMENT_ARTICLE_CONTENT, as FragmentArticle.onItemClick builds it.
     */
    public static FragmentArticleDetail newInstance(Bundle b) {
        FragmentArticleDetail fragment = new FragmentArticleDetail();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_article_detail, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mCenterView = (TextView) view.findViewById(R.id.article_title);
        mFromBottom = (WebView) view.findViewById(R.id.article_content);
        mAnimationEnabled = AppPreferenceManager.getInstance(getMainActivity()).getAnimation();
        mOpenAnimation = new CustomViewTransactions(getResources().getDisplayMetrics().heightPixels, this);
        mFromBottom.setBackgroundColor(Color.TRANSPARENT);
        mBck = view.findViewById(R.id.article_bck);
        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_detail_article));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        ViewTreeObserver vto = mBck.getViewTreeObserver();
        // Views have screen positions only after layout, so the open animation waits for the first
        // global layout and then removes the listener so it runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // API 16 renamed the removal method; older versions use the earlier name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBck.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mBck.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (mAnimationEnabled) {
                    int[] viewPosition = new int[2];
                    mCenterView.getLocationOnScreen(viewPosition);
                    // Offset = row Y minus laid-out title Y. Example: row at 400 and title at 150
                    // give translationY 250, so the title starts over the row.
                    mCenterView.setTranslationY(mPositionY - viewPosition[1]);
                    mOpenAnimation.setCenterView(mCenterView, 0);
                    mOpenAnimation.setObjectFromBottom(mFromBottom);
                    ((FragmentArticle) getParentFragment()).showBlack();
                    mOpenAnimation.prepareAnimationsBeforeWork();
                    mOpenAnimation.startOpenAnimation();
                } else {
                    // Without animation the detail counts as opened at once, since no end callback
                    // will set it.
                    FragmentUtil.getInstance().setFragmentOpened(true);
                }
            }
        });

        Bundle b = getArguments();
        b.getInt(ARGUMENT_ARTICLE_Y);
        mTitle = b.getString(ARGUMENT_ARTICLE_TITLE);
        mText = b.getString(ARGUMENT_ARTICLE_CONTENT);
        // Set after the listener is registered, but the listener runs only on a later layout pass,
        // so mPositionY is filled in by then.
        mPositionY = b.getInt(ARGUMENT_ARTICLE_Y);
        mOpenAnimation.setBottomObject(mBck);
        mCenterView.setText(mTitle);
        String html = StringUtil.htmlWrapper(mText);
        mFromBottom.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().toggleDrawerIcon(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentUtil.getInstance().setCurrentFragment(this, ARTICLE_FRAGMENT_CHILD);
        // During an animated open the opened flag is left for onAnimationOpenEnd to set.
        if (!FragmentUtil.getInstance().isInTransaction())
            FragmentUtil.getInstance().setFragmentOpened(true);
    }

    /**
     * With animation, a transaction is begun here and finished in onAnimationCloseEnd. Without it,
     * the row background is reset and the same cleanup runs at once.
     */
    public void closeFragment() {
        if (mAnimationEnabled) {
            FragmentUtil.getInstance().beginTransaction();
            mOpenAnimation.startCloseAnimation();
        } else {
            ((FragmentArticle) getParentFragment()).resetAdapter();
            FragmentUtil.getInstance().finishTransaction();
            FragmentUtil.getInstance().setFragmentOpened(false);
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getMainActivity().toggleDrawerIcon(true);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAnimationOpenEnd() {
        FragmentUtil.getInstance().finishTransaction();
        FragmentUtil.getInstance().setFragmentOpened(true);
    }

    @Override
    public void onCenterViewAnimationEnd() {
        ((FragmentArticle) getParentFragment()).resetAdapter();
    }

    @Override
    public void onAnimationCloseEnd() {
        // Clears both flags so FragmentArticle accepts taps again, restores the drawer icon, and
        // pops the detail off the back stack.
        FragmentUtil.getInstance().finishTransaction();
        FragmentUtil.getInstance().setFragmentOpened(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getMainActivity().toggleDrawerIcon(true);
        getActivity().onBackPressed();
    }

    /**
     * The cast holds only while the host activity is a MainActivity.
     */
    public MainActivity getMainActivity() {
        return ((MainActivity) getActivity());
    }
}
