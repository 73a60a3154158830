/*
 * Returns a cursor over schedule rows whose local column equals the given local value and whose
 * destination equals the given name, with no language filter, unlike ScheduleLoader. The cursor is
 * returned open, so whatever receives the loader result must close it.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.DatabaseManager;

/**
 * This loader returns a cursor with schedule rows in DB
 */
public class ScheduleDetailLoader extends AsyncTaskLoader<Cursor> {

    private Context mContext;
    private int mLocal;
    private String mName;

    public ScheduleDetailLoader(Context context, int local, String name) {
        super(context);
        mLocal = local;
        mContext = context;
        mName = name;
    }

    @Override
    public Cursor loadInBackground() {
        DatabaseManager dbManager = DatabaseManager.getInstance(mContext);

        String where = "local = ? AND destination = ?";
        String[] whereArgs = {String.valueOf(mLocal), mName};

        return dbManager.getAllRows("schedule", where, whereArgs);
    }

}
