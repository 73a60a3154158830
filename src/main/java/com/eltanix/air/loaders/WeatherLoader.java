package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.utils.CursorUtil;

import java.util.ArrayList;

/**
 * This loader returns the "day_today" value of the first weather row in DB, or null if there is none
 */
public class WeatherLoader extends AsyncTaskLoader<ArrayList<Object>> {

    private Context mContext;

    public WeatherLoader(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns null, not an empty list, when the weather table has no rows. Only the first row
     * returned is read, and no order is requested.
     */
    @Override
    public ArrayList<Object> loadInBackground() {
        ArrayList<Object> result = null;
        Cursor c = DatabaseManager.getInstance(mContext).getAllRows("weather");
        if(c.moveToFirst()){
            result = new ArrayList<>();
            int temp = CursorUtil.getCursorInt(c,"day_today");
            result.add(temp);
        }
        c.close();

        return result;
    }

}
