/*
 * Wraps ObservableScrollView with a touch switch. While the switch is off, both touch handlers
 * return false without calling the parent, so the view neither scrolls nor takes gestures away
 * from its children until it is turned back on.
 */
package com.eltanix.air.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

/**
 * An ObservableScrollView that ignores touches while it is locked, as during an open or close
 * animation.
 */
public class LockableScrollView extends ObservableScrollView {

    /**
     * Starts unlocked, so the view behaves as a plain ObservableScrollView until
     * makeTouchable(false) is called.
     */
    private boolean mIsTouchable = true;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void makeTouchable(boolean isTouchable) {
        mIsTouchable = isTouchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsTouchable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsTouchable && super.onTouchEvent(ev);
    }
}
