/*
 * Returns a cursor over schedule rows for the given local value in the app's current language. The
 * language is read from AppPreferenceManager at each load, so a language change applies on the
 * next load. Both constructors store the context and local value, and the query passes
 * "destination" and two true flags to getAllRows.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.constants.IntConst;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;

/**
 * This loader returns a cursor with schedule rows in DB
 */
public class ScheduleLoader extends AsyncTaskLoader<Cursor> implements IntConst {

    private Context mContext;
    private int mLocal;
    private String mName;
    private int mId;

    public ScheduleLoader(Context context, int local, int id) {
        super(context);
        mLocal = local;
        mContext = context;
        this.mId = id;
    }

    public ScheduleLoader(Context context, int local, String name, int id) {
        super(context);
        mLocal = local;
        mContext = context;
        this.mName = name;
        this.mId = id;
    }

    @Override
    public Cursor loadInBackground() {
        DatabaseManager dbManager = DatabaseManager.getInstance(mContext);
        String lang = AppPreferenceManager.getInstance(mContext).getLanguage();

        String where = "local = ? AND lang = ?";
        String[] whereArgs = {String.valueOf(mLocal), lang};

        // The cursor is returned open; closing it is left to whatever receives the loader result.
        Cursor c = dbManager.getAllRows("schedule", null, where, whereArgs, "destination", true, true);

        return c;
    }

}
