/*
 * Drives a staged open and close transition for a group of Android views. On open, a center view
 * slides along Y to translation 0 while optional top and bottom views slide in from off screen and
 * a background view fades in. An optional final view then scales and fades in, and an optional
 * replacement view fades in over the center. Callers pass views to the setters, call
 * prepareAnimationsBeforeWork() once, then call startOpenAnimation() and later
 * startCloseAnimation(). Each start method recomputes values, and the stages then chain through
 * animator listeners that read mIsOpenAnimation, running in reverse order on close and reporting
 * through AnimationEndInterface.
 */
package com.eltanix.air.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.eltanix.air.constants.IntConst;

/**
 * Implements IntConst so ANIMATION_TRANSLATE and FINAL_BUTTON_FADE_DURATION can be used
 * unqualified.
 */
public class CustomViewTransactions implements IntConst{

    //final objects for transactions
    private AnimatorSet mMoveAnimations;
    private AnimatorSet mShowFinalViewAnimations;
    private ObjectAnimator mFadeOutCenterView;

    private ObjectAnimator mFadeBckView;
    private ObjectAnimator mScaleBckViewX;
    private ObjectAnimator mScaleBckViewY;
    private ObjectAnimator mScaleFinalViewX;
    private ObjectAnimator mScaleFinalViewY;
    private ObjectAnimator mFadeFinalView;
    private ObjectAnimator mFadeCenterView;
    private ObjectAnimator mMoveCenterView;
    private ObjectAnimator mFromTopAnimator;
    private ObjectAnimator mFromBottomAnimator;
    private ObjectAnimator mFadeDuplicateView;
    /**
     * Set only by setChangeCenterViewToOther() and never reset here, so once a replacement view is
     * given every later open and close includes its fade.
     */
    private boolean mChangeCenterViewToOther;
    /**
     * Like mChangeCenterViewToOther, only ever set to true, by setFinalView(); it decides whether
     * open ends with mShowFinalViewAnimations and whether close starts with it.
     */
    private boolean mFinalHave;
    private float mAnimationHeight;
    private AccelerateDecelerateInterpolator mAccelerateDecelerateInterpolator;
    private AccelerateInterpolator mAccelerateInterpolator;
    private DecelerateInterpolator mDecelerateInterpolator;
    /**
     * Height the center view grows to on open and shrinks from on close; 0 or less skips the
     * height animation in both directions.
     */
    private int mFinalSizeOfCenterView;


    private View mBckView;
    private View mFromTop;
    private View mFromBottom;
    private View mCenterView;
    private View mFinalScaleView;
    private View mOriginalView;


    private int mDisplayHeight;

    private int mInitialSizeOfCenterView;

    /**
     * Duration in ms of the center move, seeded from the center view's translationY in pixels; a
     * translation of 800 gives 800 ms, raised on open to at least ANIMATION_TRANSLATE.
     */
    private long mTranslateAnimationLength;
    /**
     * Translation Y the center view starts from on open and returns to, plus mScrollOffset, on
     * close.
     */
    private int mInitialPositionOnScreen;
    /**
     * Off-screen offsets computed in prepareOpenAnimations(); prepareCloseAnimations() reuses
     * them, so an open must be prepared before a close.
     */
    private float mInitialTranslateTop;
    private float mInitialTranslateBottom;

    private AnimationEndInterface mAnimationEndInterface;

    private int mScrollOffset;

    /**
     * Fixed at 1, so the multiplication in prepareOpenAnimations() leaves the duration unchanged.
     */
    private final int mMultiplyCoefficient;

    /**
     * Direction flag set by the two start methods; the listeners read it to pick the next stage.
     */
    boolean mIsOpenAnimation;


    /**
     * onCenterViewAnimationEnd fires on close when the center move ends, before its fade;
     * onAnimationCloseEnd fires after that fade; onAnimationOpenEnd fires after the move set, or
     * after the final view appears if one was set.
     */
    public interface AnimationEndInterface{
        void onCenterViewAnimationEnd();
        void onAnimationCloseEnd();
        void onAnimationOpenEnd();
    }

    /**
     * Animations are not prepared by default.
     * Call prepareAnimationsBeforeWork() once the views are set,
     * then startOpenAnimation() or startCloseAnimation(), which
     * apply prepareOpenAnimations() or prepareCloseAnimations().
     */
    public CustomViewTransactions(int displayHeight,
                                  AnimationEndInterface endInterface){
        mMultiplyCoefficient = 1;
        mAnimationEndInterface = endInterface;
        mDisplayHeight = displayHeight;
        mScrollOffset = 0;

        // Each animator gets its property now and its target later in a setter; until then
        // getTarget() returns null, which prepareAnimationsBeforeWork() relies on.
        mFadeOutCenterView = new ObjectAnimator();
        mFadeOutCenterView.setProperty(View.ALPHA);

        mFadeBckView = new ObjectAnimator();
        mFadeBckView.setProperty(View.ALPHA);

        mScaleBckViewX = new ObjectAnimator();
        mScaleBckViewX.setProperty(View.SCALE_X);

        mScaleBckViewY = new ObjectAnimator();
        mScaleBckViewY.setProperty(View.SCALE_Y);

        mScaleFinalViewX = new ObjectAnimator();
        mScaleFinalViewX.setProperty(View.SCALE_X);

        mScaleFinalViewY = new ObjectAnimator();
        mScaleFinalViewY.setProperty(View.SCALE_Y);

        mFadeFinalView = new ObjectAnimator();
        mFadeFinalView.setProperty(View.ALPHA);

        mFadeCenterView = new ObjectAnimator();
        mFadeCenterView.setProperty(View.ALPHA);

        mMoveCenterView = new ObjectAnimator();
        mMoveCenterView.setProperty(View.TRANSLATION_Y);

        mFromTopAnimator = new ObjectAnimator();
        mFromTopAnimator.setProperty(View.TRANSLATION_Y);

        mFromBottomAnimator = new ObjectAnimator();
        mFromBottomAnimator.setProperty(View.TRANSLATION_Y);

        mFadeDuplicateView = new ObjectAnimator();
        mFadeDuplicateView.setProperty(View.ALPHA);
        // The replacement view always fades over a fixed 150 ms in both directions.
        mFadeDuplicateView.setDuration(150L);
        mFadeDuplicateView.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On close the replacement view fades out before anything moves, so its end is
                // what starts the move set; on open it is the last stage and this branch does
                // nothing.
                if (!mIsOpenAnimation){
                    mMoveAnimations.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        mAccelerateInterpolator = new AccelerateInterpolator();

        mMoveAnimations = new AnimatorSet();
        mShowFinalViewAnimations = new AnimatorSet();

        mMoveCenterView.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // when start of animation we must change
                // view to proper height and width.
                // else we se view bigger or smaller then need.
                if (mIsOpenAnimation){
                    //we open view
                    if (mFinalSizeOfCenterView > 0){
                        // we grow so size value need greater than 0
                        HeightAnimation ha = new HeightAnimation(
                                mCenterView,
                                mInitialSizeOfCenterView,
                                mFinalSizeOfCenterView);

                        // The height change runs over half the move, so an 800 ms move resizes the
                        // view in 400 ms.
                        ha.setDuration(mTranslateAnimationLength / 2);
                        mCenterView.startAnimation(ha);
                    }
                }
                else
                {
                    //we close view
                    if (mFinalSizeOfCenterView > 0){
                        // shrink back to the initial size
                        HeightAnimation ha = new HeightAnimation(
                                mCenterView,
                                mFinalSizeOfCenterView,
                                mInitialSizeOfCenterView);

                        // Same timing as on open, but from the final height back to the initial
                        // one.
                        ha.setDuration(mTranslateAnimationLength / 2);
                        mCenterView.startAnimation(ha);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsOpenAnimation) {
                    // On open, once the center reaches translation 0, the replacement view fades
                    // in over it.
                    if (mChangeCenterViewToOther) {
                        mFadeDuplicateView.start();
                    }
                }
                else {
                    // On close the listener hears that the center is back before the 300 ms
                    // fade-out starts; that fade's end then reports onAnimationCloseEnd.
                    mAnimationEndInterface.onCenterViewAnimationEnd();
                    mFadeCenterView.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mFadeCenterView.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEndInterface.onAnimationCloseEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mMoveAnimations.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!mIsOpenAnimation){
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On close the end of the move set does nothing here; completion is driven by the
                // mMoveCenterView and mFadeCenterView listeners.
                if (mIsOpenAnimation){
                    if (mFinalHave){
                        mShowFinalViewAnimations.start();
                    }
                    else
                    {
                        mAnimationEndInterface.onAnimationOpenEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //if we add final view then make onAnimationOpenEnd when this animation ends
        mShowFinalViewAnimations.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On open the final view is the last stage. On close its shrink came first, and
                // this continues with the same branch startCloseAnimation() takes when there is no
                // final view.
                if (mIsOpenAnimation){
                    mAnimationEndInterface.onAnimationOpenEnd();
                }
                else {
                    //on close do that
                    if (mChangeCenterViewToOther){
                        mFadeDuplicateView.start();
                        mFadeBckView.start();
                    }
                    else {
                        mMoveAnimations.start();
                        mFadeBckView.start();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setChangeCenterViewToOther(View viewFromWichDuplicate) {
        mChangeCenterViewToOther = true;
        mOriginalView = viewFromWichDuplicate;
        // Hidden at once so it can fade in at the end of the open.
        mOriginalView.setAlpha(0f);
        mFadeDuplicateView.setTarget(mOriginalView);
    }

    public void setFinalView(View finalView){
        mFinalScaleView = finalView;
        // From now on the open ends through mShowFinalViewAnimations and the close starts with it.
        mFinalHave = true;
        mFadeFinalView.setTarget(finalView);
        mScaleFinalViewX.setTarget(finalView);
        mScaleFinalViewY.setTarget(finalView);
    }

    public void setBottomObject(View bckView){
        mBckView = bckView;
        mFadeBckView.setTarget(mBckView);
    }

    public void setObjectFromTop(View view){
        mFromTop = view;
        mFromTopAnimator.setTarget(mFromTop);
    }

    public void setObjectFromBottom(View view){
        mFromBottom = view;
        mFromBottomAnimator.setTarget(mFromBottom);
    }

    /**
     * Initial size is taken from the current height of the center view.
     */
    public void setCenterView(View centerView, int sizeOfView){
        mCenterView = centerView;
        mMoveCenterView.setTarget(mCenterView);
        mFadeCenterView.setTarget(mCenterView);
        mFinalSizeOfCenterView = sizeOfView;
        // Taken from the current layout, so a view not yet laid out reports 0 here.
        mInitialSizeOfCenterView = mCenterView.getHeight();
        mInitialPositionOnScreen = (int)mCenterView.getTranslationY();
        // The pixel translation is reused as milliseconds for the move duration.
        mTranslateAnimationLength = mInitialPositionOnScreen;
    }

    /**
     * Use to set both the initial and the final height of the center view.
     */
    public void setCenterView(View centerView, int initSize, int finalSize){
        mCenterView = centerView;
        mMoveCenterView.setTarget(mCenterView);
        mFadeCenterView.setTarget(mCenterView);
        mFinalSizeOfCenterView = finalSize;
        mInitialSizeOfCenterView = initSize;
        mInitialPositionOnScreen = (int)mCenterView.getTranslationY();
        // As in the other overload, the translation in pixels becomes the duration in ms.
        mTranslateAnimationLength = mInitialPositionOnScreen;
    }

    public void setPositionOnScreen(int position){
        // Replaces only the start position, not the duration derived in setCenterView(); call it
        // after setCenterView(), which overwrites this value.
        mInitialPositionOnScreen = position;
    }

    public void setScrollOffset(int scrollOffset){
        //added to the close animation durations and target positions
        mScrollOffset = scrollOffset;
    }

    public void startAnimation(){


    }

    /**
     * The null checks mean top and bottom views only join the move set if their setters ran before
     * this call; the three final-view animators are grouped to run together.
     */
    public void prepareAnimationsBeforeWork(){
        mMoveAnimations.play(mMoveCenterView);
        if (mFromBottomAnimator.getTarget() != null){
            mMoveAnimations.playTogether(mFromBottomAnimator);
        }
        if (mFromTopAnimator.getTarget() != null){
            mMoveAnimations.playTogether(mFromTopAnimator);
        }
        mShowFinalViewAnimations.play(mScaleFinalViewX).with(mScaleFinalViewY).with(mFadeFinalView);
    }

    public void prepareOpenAnimations(){
        // Short or negative translations get the minimum duration, so a center already near 0
        // still moves visibly.
        if (mTranslateAnimationLength < ANIMATION_TRANSLATE){
            mTranslateAnimationLength = ANIMATION_TRANSLATE;
        }
        mTranslateAnimationLength *= mMultiplyCoefficient;

        mMoveCenterView.setInterpolator(mAccelerateDecelerateInterpolator);
        mFromBottomAnimator.setInterpolator(mAccelerateInterpolator);
        mFromTopAnimator.setInterpolator(mAccelerateInterpolator);

        mMoveCenterView.setDuration(mTranslateAnimationLength);
        mMoveCenterView.setFloatValues(mInitialPositionOnScreen, 0f);
        // Top and bottom views start a third of the way into the center move, e.g. 300 ms into a
        // 900 ms move.
        mFromTopAnimator.setStartDelay(mTranslateAnimationLength / 3);
        mFromBottomAnimator.setStartDelay(mTranslateAnimationLength / 3);
        mFadeBckView.setStartDelay(0);
        // The background fades in over 75% of the move, e.g. 675 ms of 900 ms, starting at once.
        mFadeBckView.setDuration((long)(mTranslateAnimationLength * 0.75));
        mFadeBckView.setFloatValues(0.0f, 1.0f);
        if (mChangeCenterViewToOther){
            mFadeDuplicateView.setFloatValues(0.0f,1.0f);
        }

        int [] location = new int[2];
        float translateValue = 0f;
        if (mFromTop != null){
            // The screen position is read before the offset is applied, so the offset moves the
            // view fully above the screen top: at y 200 with height 100, the translation is -300
            // and the slide takes 150 ms.
            mFromTop.getLocationOnScreen(location);
            translateValue = translateValue - location[1];
            translateValue = translateValue - mFromTop.getHeight();
            mFromTop.setTranslationY(translateValue);
            mInitialTranslateTop = 1f * translateValue;
            mFromTopAnimator.setDuration((long)Math.abs(mInitialTranslateTop /  2)  );
            mFromTopAnimator.setFloatValues(translateValue, 0f);
        }
        translateValue = 0f;
        if (mFromBottom != null){
            mFromBottom.getLocationOnScreen(location);
            // Pushes the view just below the display bottom: with a display height of 1920 and y
            // 1500, the translation is 420 and the slide takes 210 ms.
            translateValue = translateValue + (mDisplayHeight - location[1]);
            mFromBottom.setTranslationY(translateValue);
            mInitialTranslateBottom = (1f * translateValue);
            mFromBottomAnimator.setDuration((long)Math.abs(mInitialTranslateBottom  /  2) );
            mFromBottomAnimator.setFloatValues(translateValue, 0f);
        }

        if (mFinalScaleView != null){
            // Kept invisible until mShowFinalViewAnimations fades it in after the move set ends.
            mFinalScaleView.setAlpha(0f);
        }
        mFadeFinalView.setDuration(FINAL_BUTTON_FADE_DURATION);
        mFadeFinalView.setFloatValues(0f,1f);
        // The final view grows from 10% to full size in 150 ms, alongside its fade.
        mScaleFinalViewX.setDuration(150L);
        mScaleFinalViewX.setFloatValues(0.1f, 1f);
        mScaleFinalViewY.setDuration(150L);
        mScaleFinalViewY.setFloatValues(0.1f, 1f);
    }

    public void prepareCloseAnimations(){
        // Scroll offset lengthens the move and shifts its target: a length of 600 ms and an offset
        // of 100 give a 700 ms move ending at the start position plus 100.
        mMoveCenterView.setDuration(mTranslateAnimationLength + mScrollOffset);
        // Starts from the current translation, so the center returns from wherever it sits now;
        // mCenterView must already be set.
        mMoveCenterView.setFloatValues(mCenterView.getTranslationY(), mInitialPositionOnScreen + mScrollOffset);
        // With a 700 ms base, the background waits 175 ms, then fades out over 525 ms, finishing
        // with the move.
        mFadeBckView.setStartDelay((long)((mTranslateAnimationLength + mScrollOffset) * 0.25));
        mFadeBckView.setDuration((long)((mTranslateAnimationLength + mScrollOffset) * 0.75));
        mFadeBckView.setFloatValues(1.0f, 0.0f);
        mFadeCenterView.setDuration(300);
        mFadeCenterView.setFloatValues(1.0f, 0.0f);
        mMoveCenterView.setInterpolator(mAccelerateInterpolator);
        mFromBottomAnimator.setInterpolator(mAccelerateInterpolator);
        mFromTopAnimator.setInterpolator(mAccelerateInterpolator);

        if (mChangeCenterViewToOther){
            mFadeDuplicateView.setFloatValues(1.0f, 0.0f);
        }

        // Clears the one-third delays that the open set, so top and bottom views leave together
        // with the center.
        mFromTopAnimator.setStartDelay(0);
        mFromBottomAnimator.setStartDelay(0);

        if (mFromTop != null){
            // With a top offset of -300 and a scroll offset of 100, the view slides to -200 over
            // 100 ms.
            mFromTopAnimator.setDuration((long)Math.abs((mInitialTranslateTop + mScrollOffset) /  2));
            mFromTopAnimator.setFloatValues(0f, mInitialTranslateTop + mScrollOffset);
        }
        if (mFromBottom != null){
            mFromBottomAnimator.setDuration((long)Math.abs((mInitialTranslateBottom + mScrollOffset) / 2));
            mFromBottomAnimator.setFloatValues(0f, mInitialTranslateBottom + mScrollOffset);
        }

        // The final view reverses its open: it fades and shrinks back to 10%.
        mFadeFinalView.setDuration(FINAL_BUTTON_FADE_DURATION);
        mFadeFinalView.setFloatValues(1f,0f);
        mScaleFinalViewX.setDuration(150L);
        mScaleFinalViewX.setFloatValues(1f, 0.1f);
        mScaleFinalViewY.setDuration(150L);
        mScaleFinalViewY.setFloatValues(1f, 0.1f);
    }

    public void startOpenAnimation(){
        mIsOpenAnimation = true;
        prepareOpenAnimations();
        // The background fade runs alongside the move set rather than inside it.
        mFadeBckView.start();
        mMoveAnimations.start();
    }

    public void startCloseAnimation(){
        mIsOpenAnimation = false;
        prepareCloseAnimations();
        // Close order is final view shrink, then replacement fade-out, then the move set, skipping
        // any stage that is not configured; the background fade starts with whichever of the last
        // two runs first.
        if (mFinalHave){
            mShowFinalViewAnimations.start();
        }
        else
        {
            if (mChangeCenterViewToOther){
                mFadeDuplicateView.start();
                mFadeBckView.start();
            }
            else {
                mMoveAnimations.start();
                mFadeBckView.start();
            }
        }
    }
}
