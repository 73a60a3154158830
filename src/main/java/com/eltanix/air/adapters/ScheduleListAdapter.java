/*
 * Binds each row of a schedule cursor to a row showing its "destination" column, and reads that
 * column back for any position when a row is tapped.
 */
package com.eltanix.air.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.R;
import com.eltanix.air.utils.CursorUtil;

/**
 * The destination cities of the schedule, one row each.
 */
public class ScheduleListAdapter extends CursorAdapter {

    public ScheduleListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_schedule, parent, false);
    }

    /**
     * The colours are set on every bind, since a tap darkens the row it opens.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The text view is looked up inside the row; the row root itself is a container.
        AppCompatTextView text = (AppCompatTextView) view.findViewById(R.id.schedule_list_text);
        text.setText(CursorUtil.getCursorString(cursor, "destination"));
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Moves the adapter's own cursor to the row and reads "destination"; e.g. position 0 gives the
     * first row's city. CursorAdapter positions the cursor again before each bind, so this move
     * does not disturb drawing.
     */
    public String getTextInPosition(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        return CursorUtil.getCursorString(cursor, "destination");
    }
}
