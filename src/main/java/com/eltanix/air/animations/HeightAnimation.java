/*
 * Drives a view's layout height between two pixel values, setting the height and requesting a
 * layout on every frame.
 */
package com.eltanix.air.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from one value to another over the animation's duration.
 */
public class HeightAnimation extends Animation {

    private final View mView;
    private final int mStartHeight;
    private final int mEndHeight;

    public HeightAnimation(View view, int startHeight, int endHeight) {
        mView = view;
        mStartHeight = startHeight;
        mEndHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time, then truncated: from 0 to 200 at 0.5 gives 100; from
        // 200 to 0 at 0.25 gives 150.
        mView.getLayoutParams().height = (int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation system the view's bounds change, so the parent is laid out again
        // while it runs.
        return true;
    }
}
