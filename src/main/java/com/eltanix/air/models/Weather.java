package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

/**
 * Weather row model: sky and temperature for today, tomorrow and the day after, for one city.
 * mDay is the day of the month the row was downloaded on.
 */
public class Weather extends TablesColumns {

    private int mCityId;
    private int mDay;
    private String mSkyToday;
    private String mSkyTomorrow;
    private String mSkyAfterTomorrow;
    private float mTempToday;
    private float mTempTomorrow;
    private float mTempAfterToday;

    public Weather() {}

    public Weather(Cursor c) {
        mCityId = CursorUtil.getCursorInt(c, "city_id");
        mDay = CursorUtil.getCursorInt(c, "day_today");
        mSkyToday = CursorUtil.getCursorString(c, "sky_today");
        mSkyTomorrow = CursorUtil.getCursorString(c, "sky_tomorrow");
        mSkyAfterTomorrow = CursorUtil.getCursorString(c, "sky_aftertomorrow");
        mTempToday = c.getFloat(c.getColumnIndex("temperature_today"));
        mTempTomorrow = c.getFloat(c.getColumnIndex("temperature_tomorrow"));
        mTempAfterToday = c.getFloat(c.getColumnIndex("temperature_aftertomorrow"));
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("city_id", mCityId);
        cv.put("day_today", mDay);
        cv.put("sky_today", mSkyToday);
        cv.put("sky_tomorrow", mSkyTomorrow);
        cv.put("sky_aftertomorrow", mSkyAfterTomorrow);
        cv.put("temperature_today", mTempToday);
        cv.put("temperature_tomorrow", mTempTomorrow);
        cv.put("temperature_aftertomorrow", mTempAfterToday);
        return cv;
    }

    public void setCityId(int cityId) {
        mCityId = cityId;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public String getSkyToday() {
        return mSkyToday;
    }

    public void setSkyToday(String skyToday) {
        mSkyToday = skyToday;
    }

    public String getSkyTomorrow() {
        return mSkyTomorrow;
    }

    public void setSkyTomorrow(String skyTomorrow) {
        mSkyTomorrow = skyTomorrow;
    }

    public void setSkyAfterTomorrow(String skyAfterTomorrow) {
        mSkyAfterTomorrow = skyAfterTomorrow;
    }

    public float getTempToday() {
        return mTempToday;
    }

    public void setTempToday(float tempToday) {
        mTempToday = tempToday;
    }

    public float getTempTomorrow() {
        return mTempTomorrow;
    }

    public void setTempTomorrow(float tempTomorrow) {
        mTempTomorrow = tempTomorrow;
    }

    public void setTempAfterToday(float tempAfterToday) {
        mTempAfterToday = tempAfterToday;
    }
}
