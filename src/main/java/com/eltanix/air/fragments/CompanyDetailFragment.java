/*
 * Shows one company's title, contacts, description and image in a lockable scroll view, with a
 * call button and a floating action menu of map, email and site actions that appear only when the
 * company has that field. When the animation preference is on, the first layout pass moves the
 * image block to the tapped row's screen Y and starts the open animation; the scroll view stays
 * locked and the FragmentUtil transaction stays open until onAnimationOpenEnd. Closing with
 * animation first scrolls back to the top, and onScrollChanged then starts the close animation,
 * which ends in onAnimationCloseEnd popping the screen. With animation off, the same FragmentUtil
 * and toolbar updates run at once. The company must be set, normally through newInstance, before
 * initUI runs, because initUI reads its fields without null checks.
 */
package com.eltanix.air.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.eltanix.air.R;
import com.eltanix.air.activities.MapActivity;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.animations.CustomViewTransactions;
import com.eltanix.air.fragments.dialogs.CallDialog;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.Company;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.utils.FragmentUtil;
import com.eltanix.air.utils.StringUtil;
import com.eltanix.air.views.FloatingActionMenu;
import com.eltanix.air.views.LockableScrollView;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class CompanyDetailFragment extends BasicResultReceiverFragment implements ObservableScrollViewCallbacks,
        CustomViewTransactions.AnimationEndInterface, View.OnClickListener {
    /**
     * Set before the view is built; initUI calls isEmpty on its address, email, site and article
     * image, so those getters must return non-null strings.
     */
    private Company mCompany;

    private LinearLayout mTextRoot;
    private FrameLayout mImageRoot;
    private ImageView mCompanyImage;
    /**
     * Optional bitmap from the caller, shown at once in initUI; when null the default image
     * resource from the arguments is shown instead.
     */
    private Bitmap mCompanyImageBitmap;
    /** Picasso keeps its target only weakly, so the fragment holds it while the image loads. */
    private Target mCompanyImageTarget;
    /**
     * Screen Y of the tapped list row, read from the arguments, so the image block can start
     * exactly where the row was.
     */
    private int mPositionY;
    private View mBck;
    private LockableScrollView mScrollView;
    private FrameLayout mFinal;
    private CustomViewTransactions mOpenAnimation;
    /**
     * Read from preferences in every initUI call; it selects the animated or the immediate path
     * for both opening and closing.
     */
    boolean mAnimationEnabled;

    private FloatingActionMenu mFamInstance;
    /**
     * The three position fields hold the action's 1-based slot in the floating menu, or -1 when
     * the company has no value for that action.
     */
    private int mMapPosition;
    private int mEmailPosition;
    private int mSitePosition;

    /**
     * Set by closeFragment so that onScrollChanged can tell a scroll back to the top during
     * closing apart from a user's own scroll.
     */
    boolean closeFragment;

    /**
     * The bundle must carry ARGUMENT_COMPANY_DEFAULT_IMG and ARGUMENT_COMPANY_Y_POSITION; initUI
     * reads both with getInt, which yields 0 when a key is absent.
     */
    public static CompanyDetailFragment newInstance(Company company, Bundle args, Bitmap mBitmap) {
        CompanyDetailFragment fragment = new CompanyDetailFragment();
        fragment.setCompany(company);
        fragment.setArguments(args);
        fragment.setCompanyImageBitmap(mBitmap);
        return fragment;
    }

    /**
     * Safe to call before the view exists: the bitmap is stored and then applied by initUI, and if
     * the view already exists it is applied at once.
     */
    public void assignBitmap(Bitmap bitmap) {
        mCompanyImageBitmap = bitmap;
        if (mCompanyImage != null)
            mCompanyImage.setImageBitmap(mCompanyImageBitmap);
    }

    public void setCompany(Company company) {
        mCompany = company;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_company_detail;
    }

    @Override
    protected void initUI(View view) {
        Analytics.tracker.setScreenName(getString(R.string.analytics_screen_detail_company));
        Analytics.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mOpenAnimation = new CustomViewTransactions(getResources().getDisplayMetrics().heightPixels, this);
        mAnimationEnabled = AppPreferenceManager.getInstance(getMainActivity()).getAnimation();

        Bundle arguments = getArguments();

        // Reset so that a menu button is bound only when the matching company field proves
        // non-empty further down.
        mMapPosition = -1;
        mEmailPosition = -1;
        mSitePosition = -1;

        mBck = view.findViewById(R.id.company_bck_shadow);
        // The shadow starts fully transparent and is handed to the open animation as its bottom
        // object.
        mBck.setAlpha(0);
        mBck.setOnClickListener(this);

        mTextRoot = (LinearLayout) view.findViewById(R.id.companyTextRoot);
        mCompanyImage = (ImageView) view.findViewById(R.id.companyImage);
        mImageRoot = (FrameLayout) view.findViewById(R.id.companyImageRoot);
        AppCompatTextView mCall = (AppCompatTextView) view.findViewById(R.id.companyCall);
        AppCompatTextView mCompanyTitle = (AppCompatTextView) view.findViewById(R.id.companyTitle);
        TextView mCompanyContacts = (TextView) view.findViewById(R.id.companyContacts);
        TextView mCompanyDesc = (TextView) view.findViewById(R.id.companyDescription);
        mFinal = (FrameLayout) view.findViewById(R.id.companyCall_ripple);

        mCompanyTitle.setText(mCompany.getTitle());
        mCompanyContacts.setText(mCompany.getContacts());
        mCompanyDesc.setText(mCompany.getDescription());
        mCall.setOnClickListener(this);
        if (mCompanyImageBitmap == null)
            mCompanyImage.setImageResource(arguments.getInt(ARGUMENT_COMPANY_DEFAULT_IMG));
        else
            mCompanyImage.setImageBitmap(mCompanyImageBitmap);
        // Network loading runs only for a non-empty image URL. A loaded bitmap replaces whatever
        // image is showing, and a failed load leaves the current image in place.
        if (!mCompany.getArticleImg().isEmpty())
            Picasso.with(getActivity()).load(mCompany.getArticleImg())
                    .placeholder(arguments.getInt(ARGUMENT_COMPANY_DEFAULT_IMG))
                    .into(mCompanyImageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            mCompanyImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        mPositionY = arguments.getInt(ARGUMENT_COMPANY_Y_POSITION);

        mScrollView = (LockableScrollView) view.findViewById(R.id.companyScrollViewRoot);
        mScrollView.setScrollViewCallbacks(this);

        // The listener removes itself first, so its body runs once, after the first layout pass,
        // when on-screen positions are known. API 16 and later use the newer remove method, and
        // older releases use the deprecated one.
        ViewTreeObserver vto = mBck.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBck.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mBck.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if (mAnimationEnabled) {
                    ((ListFragment) getParentFragment()).showBlackView();
                    // Worked example: the row was at y=600 and the image block is laid out at
                    // y=200, so the block is shifted by 400 and starts over the row.
                    int viewPosition[] = new int[2];
                    // Touch stays off until onAnimationOpenEnd turns it back on, so scrolling
                    // cannot disturb the running animation.
                    mScrollView.makeTouchable(false);
                    mImageRoot.getLocationOnScreen(viewPosition);
                    mImageRoot.setTranslationY(mPositionY - viewPosition[1]);
                    mOpenAnimation.setObjectFromBottom(mTextRoot);
                    mOpenAnimation.setCenterView(mImageRoot, getResources().getDimensionPixelSize(R.dimen.image_height));
                    mOpenAnimation.setFinalView(mFinal);
                    mOpenAnimation.setBottomObject(mBck);
                    mOpenAnimation.prepareAnimationsBeforeWork();
                    mOpenAnimation.startOpenAnimation();
                }
            }
        });

        mFamInstance = new FloatingActionMenu();
        // Slots are handed out in the order map, email, site, and absent actions are skipped.
        // Example: no address, but an email and a site give email slot 1, site slot 2 and cntBtn
        // 3. cntBtn always ends one higher than the number of actions.
        int cntBtn = 1;
        if (!mCompany.getAddress().isEmpty()) {
            mMapPosition = cntBtn;
            cntBtn++;
        }
        if (!mCompany.getEmail().isEmpty()) {
            mEmailPosition = cntBtn;
            cntBtn++;
        }
        if (!mCompany.getSite().isEmpty()) {
            mSitePosition = cntBtn;
            cntBtn++;
        }
        mFamInstance.initView(getActivity(), view, cntBtn);
        mFamInstance.getMainButton().setBitmap(R.drawable.plus);
        if (mMapPosition != -1) {
            mFamInstance.getButton(mMapPosition).setOnClickListener(this);
            mFamInstance.getButton(mMapPosition).setBitmap(R.drawable.fam_map);
            mFamInstance.getButton(mMapPosition).setText(getString(R.string.map));
        }
        if (mEmailPosition != -1) {
            mFamInstance.getButton(mEmailPosition).setOnClickListener(this);
            mFamInstance.getButton(mEmailPosition).setBitmap(R.drawable.fam_write);
            mFamInstance.getButton(mEmailPosition).setText(getString(R.string.email));
        }
        if (mSitePosition != -1) {
            mFamInstance.getButton(mSitePosition).setOnClickListener(this);
            mFamInstance.getButton(mSitePosition).setBitmap(R.drawable.fam_web);
            mFamInstance.getButton(mSitePosition).setText(getString(R.string.site));
        }


        // With animation, the transaction stays open until onAnimationOpenEnd. Without it, the
        // fragment is marked opened and scrolling is unlocked here.
        if (mAnimationEnabled)
            FragmentUtil.getInstance().beginTransaction();
        else {
            FragmentUtil.getInstance().finishTransaction();
            FragmentUtil.getInstance().setFragmentOpened(true);
            mScrollView.makeTouchable(true);
        }

    }

    /**
     * The animated close needs the content at scroll 0. If it is scrolled, only a smooth scroll is
     * started, and onScrollChanged starts the close animation when scrollY reaches 0. Otherwise
     * the close animation starts here directly.
     */
    public void closeFragment() {
        closeFragment = true;
        mFamInstance.toggleVisibilityActionButton();
        if (mAnimationEnabled) {
            mScrollView.makeTouchable(false);

            FragmentUtil.getInstance().beginTransaction();

            if (mScrollView.getScrollY() != 0)
                mScrollView.smoothScrollTo(0, 0);
            else {
                // This branch runs only when getScrollY is 0, so the offset passed is 0.
                mOpenAnimation.setScrollOffset(mScrollView.getScrollY());
                mOpenAnimation.startCloseAnimation();
            }
        } else {
            // The immediate path does at once what onCenterViewAnimationEnd and
            // onAnimationCloseEnd do at the end of the animated close.
            FragmentUtil.getInstance().finishTransaction();
            FragmentUtil.getInstance().setFragmentOpened(false);
            ((ListFragment) getParentFragment()).resetAdapter();
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getMainActivity().toggleDrawerIcon(true);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The closeFragment guard keeps an ordinary scroll to the top from closing the screen.
        if (scrollY == 0 && closeFragment) {
            mOpenAnimation.setScrollOffset(mScrollView.getScrollY());
            mOpenAnimation.startCloseAnimation();
        }
        // The image moves at half the scroll speed, so scrollY 300 gives a translation of 150.
        // Integer division drops the odd pixel.
        mImageRoot.setTranslationY(scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    protected void resume() {
        getMainActivity().toggleDrawerIcon(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentUtil.getInstance().setCurrentFragment(this, COMPANY_FRAGMENT_CHILD);
        // While an animated open is still running, marking the fragment opened is left to
        // onAnimationOpenEnd.
        if (!FragmentUtil.getInstance().isInTransaction())
            FragmentUtil.getInstance().setFragmentOpened(true);
        // Registers this menu as the current one, so it is re-registered each time the fragment
        // resumes.
        FloatingActionMenuUtil.setCurrentInstance(mFamInstance);
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void startService() {

    }

    @Override
    public void actionsWithResult(int resultCode, Bundle resultData) {

    }


    @Override
    public void onAnimationOpenEnd() {
        FragmentUtil.getInstance().finishTransaction();
        FragmentUtil.getInstance().setFragmentOpened(true);
        mScrollView.makeTouchable(true);
    }

    @Override
    public void onCenterViewAnimationEnd() {
        ((ListFragment) getParentFragment()).resetAdapter();
    }

    @Override
    public void onAnimationCloseEnd() {
        FragmentUtil.getInstance().finishTransaction().setFragmentOpened(false);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getMainActivity().toggleDrawerIcon(true);
        getActivity().onBackPressed();

    }

    /**
     * The address is parsed into two numbers: element 0 is sent as ARGUMENT_MAP_X and element 1 as
     * ARGUMENT_MAP_Y. The menu is toggled after the map activity is started.
     */
    public void onMapClick() {
        Analytics.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.analytics_fab))
                .setAction(getString(R.string.analytics_fab_map))
                .setLabel(getString(R.string.analytics_detail_company)).build());

        Intent mIntent = new Intent(getContext(), MapActivity.class);
        double latLng[] = StringUtil.parseLocation(mCompany.getAddress());
        Bundle mBundle = new Bundle();
        mBundle.putDouble(ARGUMENT_MAP_X, latLng[0]);
        mBundle.putDouble(ARGUMENT_MAP_Y, latLng[1]);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        mFamInstance.toggleAnimation();
    }

    public void onEmailClick() {
        Analytics.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.analytics_fab))
                .setAction(getString(R.string.analytics_fab_email))
                .setLabel(getString(R.string.analytics_detail_company)).build());

        // Uses ACTION_SENDTO with a bare mailto: URI and passes the recipient in EXTRA_EMAIL. The
        // intent is resolved first, so a device with no mail app shows a toast instead of failing.
        String email = mCompany.getEmail();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (isCallable(intent))
            startActivity(intent);
        else
            StringUtil.showToast(getActivity(), R.string.error_mail_not_installed);
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, the flag that
     * limits results to activities startActivity can reach implicitly.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public void onSiteClick() {
        Analytics.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.analytics_fab))
                .setAction(getString(R.string.analytics_fab_site))
                .setLabel(getString(R.string.analytics_detail_company)).build());

        String site = mCompany.getSite();
        // A site given without a scheme, such as www.company.example, is opened over http.
        if (!site.contains("://")) site = "http://" + site;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(site));
        startActivity(intent);
    }

    /**
     * Each menu button id stands for slot 1, 2 or 3, and the action given that slot runs. The
     * slots are distinct, so at most one action runs per click, and a slot with no action does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionMenu_third:
                if (mMapPosition == 3) {
                    onMapClick();
                }
                if (mEmailPosition == 3) {
                    onEmailClick();
                }
                if (mSitePosition == 3) {
                    onSiteClick();
                }
                break;
            case R.id.floatingActionMenu_second:
                if (mMapPosition == 2) {
                    onMapClick();
                }
                if (mEmailPosition == 2) {
                    onEmailClick();
                }
                if (mSitePosition == 2) {
                    onSiteClick();
                }
                break;
            case R.id.floatingActionMenu_first:
                if (mMapPosition == 1) {
                    onMapClick();
                }
                if (mEmailPosition == 1) {
                    onEmailClick();
                }
                if (mSitePosition == 1) {
                    onSiteClick();
                }
                break;
            case R.id.companyCall:
                Analytics.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.analytics_button))
                        .setAction(getString(R.string.analytics_button_call))
                        .setLabel(getString(R.string.analytics_detail_company)).build());

                // The phone string is split by StringUtil.parsePhones into the list that
                // CallDialog receives under ARGUMENT_CALL_LIST.
                String phones = mCompany.getPhones();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(ARGUMENT_CALL_LIST, StringUtil.parsePhones(phones));
                CallDialog dialogFragment = new CallDialog();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getFragmentManager(), "dialog-call");
                break;
            default:
                break;
        }
    }

    /**
     * Unlike assignBitmap, this only stores the bitmap, which suits newInstance, since no view
     * exists at that point.
     */
    public void setCompanyImageBitmap(Bitmap companyImageBitmap) {
        mCompanyImageBitmap = companyImageBitmap;
    }
}
