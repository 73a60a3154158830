/*
 * Reports when the cities table was last updated. It reads the lastUpdate column of the last
 * cities row and returns that time as epoch milliseconds in a one-element list. An empty table or
 * an unreadable value gives null, so callers can tell missing data from a real time.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.utils.CursorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FlightListCitiesLoader extends AsyncTaskLoader<ArrayList<Object>> {


    private Context mContext;

    public FlightListCitiesLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);

        Cursor c = databaseManager.getAllRows("cities");
        ArrayList<Object> result = null;

        if (c.moveToFirst()) {

            // Only the last row is read; the moveToFirst check above only proves that the table is
            // not empty.
            c.moveToLast();
            result = new ArrayList<>();
            try {

                // Parsed in the device's default time zone, so the resulting milliseconds depend
                // on the zone the text is read in.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date parsedDate = sdf.parse(CursorUtil.getCursorString(c, "lastUpdate"));
                java.sql.Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());

                result.add(timestamp.getTime());

                c.close();
            } catch (Exception e) {
                // Any failure, including a missing column, drops the result to null, and the
                // cursor is closed on every path.
                result = null;
                c.close();
            }
        } else {
            c.close();
        }
        return result;
    }

}
