/*
 * Shows each row of a countries cursor as a single text view holding its "name" column.
 */
package com.eltanix.air.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltanix.air.R;
import com.eltanix.air.utils.CursorUtil;

/**
 * The countries with emergency numbers, one row each; getItem gives the cursor at that row.
 */
public class EmergencyAdapter extends CursorAdapter {

    public EmergencyAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root of list_item_text must be a TextView, because bindView casts the whole row view
        // to one.
        return LayoutInflater.from(context).inflate(R.layout.list_item_text, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(CursorUtil.getCursorString(cursor, "name"));
    }
}
