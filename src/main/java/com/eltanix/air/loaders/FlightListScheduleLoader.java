/*
 * Counts the schedule rows for one local flag and returns the count as the only element of the
 * list, so a caller can tell whether a schedule is stored without holding a cursor.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.DatabaseManager;

import java.util.ArrayList;

public class FlightListScheduleLoader extends AsyncTaskLoader<ArrayList<Object>> {

    private int mLocal;
    private Context mContext;

    public FlightListScheduleLoader(Context context, int local) {
        super(context);
        mContext = context;
        mLocal = local;
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);


        String where = "local = ?";
        String selectionArgs[] = new String[1];
        selectionArgs[0] = String.valueOf(mLocal);
        Cursor c = databaseManager.getAllRows("schedule", where, selectionArgs);
        c.moveToFirst();


        ArrayList<Object> result = new ArrayList<>();
        // getCount gives the size of the whole result whatever the cursor position, and the cursor
        // is closed before returning.
        result.add((Integer) c.getCount());
        c.close();
        return result;
    }
}
