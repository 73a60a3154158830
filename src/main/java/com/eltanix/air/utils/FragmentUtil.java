package com.eltanix.air.utils;

import android.support.v4.app.Fragment;

/**
 * Process-wide state of the detail screen: which detail fragment is current (with its code from
 * IntConst), whether it is open, and whether its open or close animation is still running.
 */
public class FragmentUtil {

    private static FragmentUtil sInstance;
    private Fragment mCurrentFragment;
    private int mCurrentCode;
    private boolean mIsFragmentOpened;
    private boolean mIsInTransaction;

    public static FragmentUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentUtil();
        }
        return sInstance;
    }

    public FragmentUtil setCurrentFragment(Fragment fragment, int code) {
        mCurrentFragment = fragment;
        mCurrentCode = code;
        return this;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentCode() {
        return mCurrentCode;
    }

    public boolean isFragmentOpened() {
        return mIsFragmentOpened;
    }

    public void setFragmentOpened(boolean isOpened) {
        mIsFragmentOpened = isOpened;
    }

    public boolean isInTransaction() {
        return mIsInTransaction;
    }

    public void beginTransaction() {
        mIsInTransaction = true;
    }

    public FragmentUtil finishTransaction() {
        mIsInTransaction = false;
        return this;
    }
}
