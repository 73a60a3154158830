package com.eltanix.air.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.eltanix.air.models.FlightInfo;

/**
 * This manages the {@link ContextMenu} showing for each card.
 * It is a singleton, so a single instance keeps track of the context menu.
 */
public class RemindContextMenuManger implements View.OnAttachStateChangeListener {

    //region Fields and Consts

    private static RemindContextMenuManger sInstance;

    /**
     * Created lazily on the first call with no locking, so one instance serves every card for the
     * life of the process.
     */
    public static RemindContextMenuManger getInstance() {
        if (sInstance == null) {
            sInstance = new RemindContextMenuManger();
        }
        return sInstance;
    }

    private ContextMenu mContextMenu;
    private boolean mIsContextMenuDismissing;
    private boolean mIsContextMenuShowing;

    //endregion

    //region Dismissing ContextMenu

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Clearing the reference here is what makes isContextMenuShowing report false, and it lets
        // a later dismiss skip straight to resetting its flag.
        mContextMenu = null;
    }

    /**
     * Hide the context menu with the dismiss animation.
     */
    public void hideContextMenu() {
        // Ignores repeat calls while a dismiss animation is running. The flag is cleared when that
        // animation ends, or at once if there is no menu.
        if (!mIsContextMenuDismissing) {
            mIsContextMenuDismissing = true;
            performDismissAnimation();
        }
    }

    /**
     * This tracks whether a menu is attached, not mIsContextMenuShowing, which is true only during
     * the show animation.
     */
    public boolean isContextMenuShowing() {
        return mContextMenu != null;
    }

    //endregion

    //region ContextMenu creation

    /**
     * Creates the context menu and shows it on the screen.
     *
     * @param openingView    This is the view for which the context menu will show
     * @param feedItem       The card info.
     * @param menuItemClicks The listener for the menu actions
     */
    public void showContextMenu(final View openingView, FlightInfo feedItem,
                                ContextMenu.OnContextMenuItemClickListener menuItemClicks) {
        // The flag is cleared when the show animation ends, so this guard only blocks calls made
        // while a menu is still animating in.
        if (!mIsContextMenuShowing) {
            mIsContextMenuShowing = true;
            mContextMenu = new ContextMenu(openingView.getContext(), feedItem);
            mContextMenu.addOnAttachStateChangeListener(this);
            mContextMenu.setOnMenuItemClickListener(menuItemClicks);

            // The menu is added to the window's content frame, so it draws over the rest of the
            // screen rather than inside the opening view's parent.
            ViewGroup contentView = (ViewGroup) openingView.getRootView()
                    .findViewById(android.R.id.content);
            contentView.addView(mContextMenu);

            // Positioning waits until pre-draw because the menu's height is known only after
            // layout.
            mContextMenu.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mContextMenu.getViewTreeObserver().removeOnPreDrawListener(this);
                            performShowAnimation(setupContextMenuInitialPosition(openingView));
                            // Returning false skips this frame, so the menu is never drawn at full
                            // size before the scale-up starts.
                            return false;
                        }
                    }
            );
        }
    }

    //endregion

    //region Private methods

    /**
     * Sets the initial position of the context menu: to the right of the
     * opening view and below it, or above it if there is not enough space
     * below.
     *
     * @param openingView the view the context menu is opened for
     * @return true if it opens towards the top
     */
    private boolean setupContextMenuInitialPosition(View openingView) {
        boolean isRevealAtTop = true;
        int[] openingViewLocation = new int[2];
        openingView.getLocationOnScreen(openingViewLocation);
        int screenHeight = openingView.getContext().getResources().getDisplayMetrics().heightPixels;
        int menuHeight = mContextMenu.getRect().getHeight();

        // The menu's left edge lines up with the opening view's right edge.
        mContextMenu.getRect().setTranslationX(openingViewLocation[0] + openingView.getWidth());

        // Example: screen 1920, view top 1700, menu 400. Only 220px remain, so the menu goes above
        // and ends one view-height above the view's top.
        if (screenHeight - openingViewLocation[1] < menuHeight) {
            mContextMenu.getRect().setTranslationY(
                    openingViewLocation[1] - mContextMenu.getRect().getHeight() - openingView.getHeight());
        } else {
            mContextMenu.getRect().setTranslationY(openingViewLocation[1]);
            isRevealAtTop = false;
        }

        return isRevealAtTop;
    }

    /**
     * Perform the show animation for the context menu.
     * The pivot point is at the bottom or top depending on the location
     * of the user action.
     *
     * @param isRevealAtTop true if the menu opens towards the top
     */
    private void performShowAnimation(boolean isRevealAtTop) {
        // The pivot sits on the corner nearest the opening view, so the menu grows away from it.
        mContextMenu.getRect().setPivotX(0);

        if (isRevealAtTop) {
            mContextMenu.getRect().setPivotY(mContextMenu.getRect().getHeight());
        } else {
            mContextMenu.getRect().setPivotY(0);
        }

        mContextMenu.getRect().setScaleX(.1f);
        mContextMenu.getRect().setScaleY(.1f);

        mContextMenu.getRect()
                .animate()
                .scaleX(1.f).scaleY(1.f)
                .setDuration(150)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clearing this lets the next showContextMenu call through.
                        mIsContextMenuShowing = false;
                    }
                });
    }

    /**
     * Performs the hide action for the context menu.
     */
    private void performDismissAnimation() {
        // Without this branch the flag would stay set and hideContextMenu would ignore every later
        // call.
        if (mContextMenu != null) {
            mContextMenu.getRect()
                    .animate()
                    .scaleX(.1f).scaleY(.1f)
                    .setDuration(150)
                    .setInterpolator(new AccelerateInterpolator())
                    .setStartDelay(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The menu can detach during the 100 ms delay plus 150 ms run, so it
                            // is checked again here.
                            if (mContextMenu != null) {
                                mContextMenu.dismiss();
                            }
                            mIsContextMenuDismissing = false;
                        }
                    });
        } else {
            mIsContextMenuDismissing = false;
        }
    }

    //endregion
}
