/*
 * Queries the emergency rows in the app's current language, ordered by name, and hands the open
 * cursor to the loader's consumer after building an Emergency from each row.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Emergency;

import java.util.ArrayList;

public class EmergencyLoader extends AsyncTaskLoader<Cursor> {
    private Context mContext;

    public EmergencyLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Cursor loadInBackground() {

        ArrayList<Emergency> emergencies = new ArrayList<>();

        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);

        String where = "lang = ?";
        String[] selectionArgs = new String[]{AppPreferenceManager.getInstance(mContext).getLanguage()};
        // Sorted by name, with the two trailing flags passed to DatabaseManager as given. After
        // the walk below, the cursor sits past its last row, so consumers must reposition it
        // before reading.
        Cursor c = databaseManager.getAllRows("emergency", where,
                selectionArgs, "name", true, true);

        if (c.moveToFirst()) {
            do {
                Emergency emergency = new Emergency(c);
                emergencies.add(emergency);
            } while (c.moveToNext());
        }
        return c;
    }
}
