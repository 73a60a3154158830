/*
 * Looks up the schedule rows of one flight number for the given local flag and returns the open
 * cursor as the loader's data.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.DatabaseManager;

public class FlightDetailLoader extends AsyncTaskLoader {

    private Context mContext;
    private int mLocal;
    private String mFlightNumber;

    public FlightDetailLoader(Context context, int local, String flightNumber) {
        super(context);
        mLocal = local;
        mFlightNumber = flightNumber;
        mContext = context;
    }

    @Override
    public Object loadInBackground() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);

        // mLocal is compared as its decimal text, and the flight number column is named
        // fligthNumber in this table.
        String where = "local = ? AND fligthNumber = ?";

        String selectionArgs[] = new String[2];
        selectionArgs[0] = String.valueOf(mLocal);
        selectionArgs[1] = mFlightNumber;

        return databaseManager.getAllRows("schedule", where, selectionArgs);

    }
}
