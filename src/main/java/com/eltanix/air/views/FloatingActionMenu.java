/*
 * Builds a speed-dial menu from up to five MyFab views found in a root layout, plus a dimming
 * overlay behind them. initView must run first: it collects the buttons and wires the main-button
 * and overlay clicks, then initAnimation builds every animator set. Opening slides each secondary
 * button upward by 70dp times its index while fading it in, fades the overlay in and rotates the
 * main icon. Closing reverses this and hides the buttons and overlay once their animations end.
 * Toggles are ignored while any menu or overlay animation runs, and separate scale animations hide
 * or show the main button.
 */
package com.eltanix.air.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.eltanix.air.R;
import com.eltanix.air.analytics.Analytics;
import com.eltanix.air.constants.IntConst;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class FloatingActionMenu implements IntConst {

    /**
     * Maps a button index to its view id: 0 is the main button and 1 to 4 are the secondary ones.
     * Any other index returns -1, so at most five buttons can be looked up.
     */
    int getId(int i) {
        switch (i) {
            case 0:
                return R.id.floatingActionMenu_main;
            case 1:
                return R.id.floatingActionMenu_first;
            case 2:
                return R.id.floatingActionMenu_second;
            case 3:
                return R.id.floatingActionMenu_third;
            case 4:
                return R.id.floatingActionMenu_fourth;
        }
        return -1;
    }

    /**
     * Buttons in index order; entry 0 is the main button, and every getter and animation relies on
     * that position.
     */
    private ArrayList<MyFab> mButtons;
    private boolean mButtonVisible;
    private AnimatorSet mScaleInAnimation, mScaleOutAnimation, mExpandAnimation, mCollapseAnimation;
    private ArrayList<ObjectAnimator> mExpand;
    private ArrayList<ObjectAnimator> mCollapse;
    private ArrayList<ObjectAnimator> mFadeIn;
    private ArrayList<ObjectAnimator> mFadeOut;
    private Interpolator mExpandInterpolator, mCollapseInterpolator;
    /**
     * Menu state read by toggleAnimation; openAnimation and closeAnimation set it when their
     * animations start, so it flips before the movement finishes.
     */
    private boolean mOpenedMenu;
    private Context mContext;
    private ObjectAnimator mExpandFadeShadow, mCollapseFadeShadow;
    /**
     * Dimming overlay behind the open menu; clicking it calls toggleAnimation.
     */
    private LinearLayout mShadow;
    private AnimatorSet mShadowShowAnimation, mShadowHideAnimation;

    /**
     * Vertical offset in pixels for the button at the given index: 70 density-independent pixels
     * per step, negative so the button moves up. At density 2.0, index 3 gets -(2.0 * 70 * 3) =
     * -420.
     */
    private int getTranslate(int counter) {
        return (int) -(mContext.getResources().getDisplayMetrics().density * 70.0F * counter);
    }


    /**
     * Must be called before any other method, since the button list and every animator set are
     * created here. Buttons 0 to buttons_count-1 are found through getId and made visible, with a
     * drawn shadow below API 21 or an elevation from 21 on.
     */
    public void initView(Context context, View rootView, int buttons_count) {
        mContext = context;
        mButtons = new ArrayList<>();

        mShadow = (LinearLayout) rootView.findViewById(R.id.floatingActionMenu_dark);
        mShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as isAnimationRunning; a click during any menu or overlay animation is
                // dropped, so a second set cannot start while one is still running.
                if (!mExpandAnimation.isRunning() && !mCollapseAnimation.isRunning() &&
                        !mShadowShowAnimation.isRunning() && !mShadowHideAnimation.isRunning())
                    toggleAnimation();
            }
        });

        for (int i = 0; i < buttons_count; i++) {
            MyFab fab = (MyFab) rootView.findViewById(getId(i));
            fab.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < 21) {
                fab.setShadow();
            } else {
                fab.setElevation(mContext.getResources().getDimension(R.dimen.my_fab_shadow_radius));
            }
            // Only the main button gets a click listener in this class.
            if (i == 0)
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mExpandAnimation.isRunning() && !mCollapseAnimation.isRunning() &&
                                !mShadowShowAnimation.isRunning() && !mShadowHideAnimation.isRunning()) {
                            // The analytics event is sent only for clicks that pass the
                            // running-animation check.
                            Analytics.tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mContext.getString(R.string.analytics_fab))
                                    .setAction(mContext.getString(R.string.analytics_fab_main_action))
                                    .setLabel(mContext.getString(R.string.analytics_fab_main_label))
                                    .build());
                            toggleAnimation();
                        }
                    }
                });
            mButtons.add(fab);
        }
        initAnimation();
    }

    public MyFab getMainButton() {
        // ArrayList.get throws IndexOutOfBoundsException if initView was given fewer buttons than
        // a getter's index needs.
        return mButtons.get(0);
    }

    public MyFab getFirstButton() {
        return mButtons.get(1);
    }

    public MyFab getSecondButton() {
        return mButtons.get(2);
    }

    public MyFab getThirdButton() {
        return mButtons.get(3);
    }

    public MyFab getButton(int position) {
        return mButtons.get(position);
    }


    /**
     * Shows the main button if it is hidden and hides it if it is shown; a call while either scale
     * animation runs is ignored, because mButtonVisible is not updated until the running one ends.
     */
    public void toggleVisibilityActionButton() {
        if (!mScaleInAnimation.isRunning() && !mScaleOutAnimation.isRunning()) {
            if (!mButtonVisible)
                mScaleInAnimation.start();
            else
                mScaleOutAnimation.start();
        }
    }

    public boolean isMenuOpened() {
        return mOpenedMenu;
    }

    /**
     * Unlike toggleAnimation, this starts the collapse without checking whether an animation is
     * running or the menu is open.
     */
    public void closeMenu() {
        mOpenedMenu = false;
        closeAnimation();
    }


    /**
     * Builds all animator sets once from the button list, so the button count is fixed after
     * initView. Secondary buttons start GONE and the main button starts visible.
     */
    private void initAnimation() {
        mOpenedMenu = false;
        mButtonVisible = true;
        mExpandInterpolator = new OvershootInterpolator();
        mCollapseInterpolator = new DecelerateInterpolator(3f);

        mScaleInAnimation = new AnimatorSet().setDuration(150);
        mScaleOutAnimation = new AnimatorSet().setDuration(150);
        mExpandAnimation = new AnimatorSet().setDuration(ANIMATION_FAB_DURATION);
        mCollapseAnimation = new AnimatorSet().setDuration(ANIMATION_FAB_DURATION);
        mShadowShowAnimation = new AnimatorSet().setDuration(ANIMATION_SHADOW_FAB_DURATION);
        mShadowHideAnimation = new AnimatorSet().setDuration(ANIMATION_SHADOW_FAB_DURATION);

        int i;
        for (i = 1; i < mButtons.size(); i++)
            mButtons.get(i).setVisibility(View.GONE);
        for (i = 0; i < mButtons.size(); i++) {
            if (i > 0) {
                ObjectAnimator expand = new ObjectAnimator();
                ObjectAnimator collapse = new ObjectAnimator();
                ObjectAnimator fade_in = new ObjectAnimator();
                ObjectAnimator fade_out = new ObjectAnimator();

                expand.setProperty(View.TRANSLATION_Y);
                collapse.setProperty(View.TRANSLATION_Y);
                fade_in.setProperty(View.ALPHA);
                fade_out.setProperty(View.ALPHA);

                // Each secondary button slides from rest to its getTranslate offset, so higher
                // indices travel farther and the buttons end evenly spaced above the main button.
                expand.setFloatValues(0, getTranslate(i));
                collapse.setFloatValues(getTranslate(i), 0);
                fade_in.setFloatValues(0, 1);
                fade_out.setFloatValues(1, 0);

                // Expand uses an overshoot, so buttons pass their target slightly and settle back;
                // collapse uses a strong deceleration. The fades use the same interpolators.
                expand.setInterpolator(mExpandInterpolator);
                collapse.setInterpolator(mCollapseInterpolator);
                fade_in.setInterpolator(mExpandInterpolator);
                fade_out.setInterpolator(mCollapseInterpolator);

                expand.setTarget(mButtons.get(i));
                collapse.setTarget(mButtons.get(i));
                fade_in.setTarget(mButtons.get(i));
                fade_out.setTarget(mButtons.get(i));

                mExpandAnimation.play(expand).with(fade_in);
                mCollapseAnimation.play(collapse).with(fade_out);
            } else {
                ObjectAnimator scaleInX = new ObjectAnimator();
                ObjectAnimator scaleInY = new ObjectAnimator();
                ObjectAnimator scaleOutX = new ObjectAnimator();
                ObjectAnimator scaleOutY = new ObjectAnimator();

                scaleInX.setProperty(View.SCALE_X);
                scaleInY.setProperty(View.SCALE_Y);
                scaleOutX.setProperty(View.SCALE_X);
                scaleOutY.setProperty(View.SCALE_Y);

                scaleInX.setFloatValues(0, 1);
                scaleInY.setFloatValues(0, 1);
                scaleOutX.setFloatValues(1, 0);
                scaleOutY.setFloatValues(1, 0);

                scaleInX.setTarget(mButtons.get(i));
                scaleInY.setTarget(mButtons.get(i));
                scaleOutX.setTarget(mButtons.get(i));
                scaleOutY.setTarget(mButtons.get(i));

                // The main button only scales; pairing the X and Y animators makes it grow from
                // and shrink to its centre.
                mScaleInAnimation.play(scaleInX).with(scaleInY);
                mScaleOutAnimation.play(scaleOutX).with(scaleOutY);
                mScaleInAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The button must be visible before it scales up, because the scale-out
                        // listener leaves it GONE.
                        mButtons.get(0).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mButtonVisible = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mScaleOutAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only after it has shrunk to zero, so the shrink is seen; GONE
                        // also takes it out of layout and touch handling.
                        mButtons.get(0).setVisibility(View.GONE);
                        mButtonVisible = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }
        }
        mExpandAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Secondary buttons are made visible at the start, or the slide and fade would not
                // be seen.
                for (int i = 1; i < mButtons.size(); i++)
                    mButtons.get(i).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCollapseAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Buttons go back to GONE only after reaching rest at zero alpha, so the whole
                // collapse stays visible.
                for (int i = 1; i < mButtons.size(); i++)
                    mButtons.get(i).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mExpandFadeShadow = new ObjectAnimator();
        mCollapseFadeShadow = new ObjectAnimator();
        mExpandFadeShadow.setProperty(View.ALPHA);
        mCollapseFadeShadow.setProperty(View.ALPHA);

        mExpandFadeShadow.setFloatValues(0, 1);
        mCollapseFadeShadow.setFloatValues(1, 0);

        mExpandFadeShadow.setTarget(mShadow);
        mCollapseFadeShadow.setTarget(mShadow);

        mShadowShowAnimation.play(mExpandFadeShadow);
        mShadowHideAnimation.play(mCollapseFadeShadow);

        mShadowHideAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the faded overlay stops it from catching clicks while the menu is
                // closed.
                mShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Does nothing while any menu or overlay animation runs; otherwise reverses the current open
     * state.
     */
    public void toggleAnimation() {
        if (!isAnimationRunning()) {
            if (mOpenedMenu)
                closeAnimation();
            else
                openAnimation();
        }
    }

    public boolean isAnimationRunning() {
        return mExpandAnimation.isRunning() || mCollapseAnimation.isRunning() ||
                mShadowShowAnimation.isRunning() || mShadowHideAnimation.isRunning();
    }

    /**
     * The overlay is made visible first so its fade from alpha 0 is seen. The main circle is
     * recoloured and its icon starts rotating through MyFab's per-frame steps.
     */
    private void openAnimation() {
        mShadow.setVisibility(View.VISIBLE);
        mButtons.get(0).setBackgroundColor(0xff6DC0D2);
        mExpandAnimation.start();
        mShadowShowAnimation.start();
        mButtons.get(0).animateRotateRight();
        // Set at the start, so isMenuOpened reports true while the buttons are still sliding out.
        mOpenedMenu = true;
    }

    private void closeAnimation() {
        mOpenedMenu = false;
        mButtons.get(0).setBackgroundColor(Color.WHITE);
        mCollapseAnimation.start();
        mShadowHideAnimation.start();
        mButtons.get(0).animateRotateLeft();
    }

}
