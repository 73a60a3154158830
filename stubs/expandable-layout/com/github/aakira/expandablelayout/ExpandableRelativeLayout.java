/*
 * Stand-in for the expandable-layout library's ExpandableRelativeLayout, which no registry here
 * serves: a RelativeLayout that folds to no height and unfolds again.
 */
package com.github.aakira.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    private int mDuration = 300;
    private boolean mIsExpanded = true;
    private int mExpandedHeight;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** Folds the layout when it is unfolded, and unfolds it when it is folded. */
    public void toggle() {
        if (mIsExpanded) {
            mExpandedHeight = getHeight();
        }
        int from = mIsExpanded ? mExpandedHeight : 0;
        int to = mIsExpanded ? 0 : mExpandedHeight;
        mIsExpanded = !mIsExpanded;
        final boolean expanded = mIsExpanded;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = expanded && animation.getAnimatedFraction() == 1f
                        ? ViewGroup.LayoutParams.MATCH_PARENT : (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
