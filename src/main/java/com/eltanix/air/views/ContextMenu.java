/*
 * Builds a reminder menu for one flight: it inflates its layout into itself, shows either a cancel
 * option for an existing reminder or the reminder choices, and forwards each choice together with
 * the flight to a listener. A touch-down on the root area reports a close request instead. The
 * listener must be set before the user can interact, since the handlers call it without a null
 * check, and the host removes the menu with dismiss.
 */
package com.eltanix.air.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltanix.air.R;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.utils.StringUtil;

public class ContextMenu extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private FlightInfo mInfo;
    private OnContextMenuItemClickListener mItemClickListener;
    private View mRect;

    public ContextMenu(Context context, FlightInfo info) {
        super(context);
        init(info);
    }

    /**
     * Requires the menu to be attached to a ViewGroup; otherwise getParent is null and this
     * throws.
     */
    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
    }

    private void init(FlightInfo info) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.context_menu, this, true);
        AppCompatTextView title = (AppCompatTextView) view.findViewById(R.id.context_menu_title);
        AppCompatTextView remindFor = (AppCompatTextView) view.findViewById(R.id.context_menu_in_fact);
        AppCompatTextView remind30 = (AppCompatTextView) view.findViewById(R.id.context_menu_30);
        AppCompatTextView remindHour = (AppCompatTextView) view.findViewById(R.id.context_menu_one_hour);
        AppCompatTextView buttonCancel = (AppCompatTextView) view.findViewById(R.id.context_menu_cancel);
        FrameLayout rootView = (FrameLayout) view.findViewById(R.id.context_menu_root);
        mRect = view.findViewById(R.id.context_menu_rect);
        // An enabled reminder shows its time as the title and only Cancel; otherwise the three
        // reminder options are offered.
        if (info.isNotificationEnabled()) {
            title.setText(StringUtil.getTime(info.getNotificationTime(), getContext()));
            remindFor.setVisibility(GONE);
            remind30.setVisibility(GONE);
            remindHour.setVisibility(GONE);
            buttonCancel.setVisibility(VISIBLE);
        } else {
            title.setText(R.string.remind_at);
            remindFor.setVisibility(VISIBLE);
            remind30.setVisibility(VISIBLE);
            remindHour.setVisibility(VISIBLE);
            buttonCancel.setVisibility(GONE);
        }
        long timeToDate = info.getTimestamp() - System.currentTimeMillis();
        // Hide reminders that would fall in the past (one hour / half an hour, in ms)
        if (timeToDate < 3600000L) {
            remindHour.setVisibility(GONE);
        }
        if (timeToDate < 1800000L) {
            remind30.setVisibility(GONE);
        }
        remindFor.setOnClickListener(this);
        remind30.setOnClickListener(this);
        remindHour.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        rootView.setOnClickListener(this);
        rootView.setOnTouchListener(this);
        mInfo = info;
    }

    public View getRect() {
        return mRect;
    }

    /**
     * Each option passes mInfo to its own listener method; the root view also routes here but
     * matches no case, so closing is handled in onTouch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.context_menu_in_fact:
                mItemClickListener.onPushClick(mInfo);
                break;
            case R.id.context_menu_30:
                mItemClickListener.onHalfAnHourClick(mInfo);
                break;
            case R.id.context_menu_one_hour:
                mItemClickListener.onHourClick(mInfo);
                break;
            case R.id.context_menu_cancel:
                mItemClickListener.onCancelClick(mInfo);
                break;
        }
    }

    public void setOnMenuItemClickListener(OnContextMenuItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean used = false;
        // Only ACTION_DOWN on the root view triggers closing, and returning true consumes that
        // event.
        if (v.getId() == R.id.context_menu_root && event.getAction() == MotionEvent.ACTION_DOWN) {
            mItemClickListener.onCloseClick();
            used = true;
        }
        return used;
    }

    /**
     * Callbacks for the menu; each option callback receives the flight the menu was built for.
     */
    public interface OnContextMenuItemClickListener {
        void onCancelClick(FlightInfo info);

        void onPushClick(FlightInfo info);

        void onHalfAnHourClick(FlightInfo info);

        void onHourClick(FlightInfo info);

        void onCloseClick();
    }
}
