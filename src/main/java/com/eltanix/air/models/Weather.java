/*
 * Carries one weather row both ways. The Cursor constructor reads a stored row, getContentValues
 * writes one under the same eight columns, and the setters and getters sit between them. Because
 * both directions use the same column names, a row read and written again keeps each value in its
 * column.
 */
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
    /**
     * Temperatures are floats both here and in getContentValues, so fractional values keep their
     * fraction through a write and a read.
     */
    private float mTempToday;
    private float mTempTomorrow;
    private float mTempAfterTomorrow;

    /**
     * For building a row field by field before getContentValues; fields not set stay null or 0 and
     * are written that way.
     */
    public Weather() {}

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first. String
     * and int columns go through CursorUtil and the floats through the cursor directly, all looked
     * up by name. getColumnIndex gives -1 for a column the query did not select, so the query must
     * include all eight columns.
     */
    public Weather(Cursor c) {
        mCityId = CursorUtil.getCursorInt(c, COLUMN_WEATHER_CITY_ID);
        mDay = CursorUtil.getCursorInt(c, COLUMN_WEATHER_DAY_UPDATE);
        mSkyToday = CursorUtil.getCursorString(c, COLUMN_WEATHER_SKY_TODAY);
        mSkyTomorrow = CursorUtil.getCursorString(c, COLUMN_WEATHER_SKY_TOMORROW);
        mSkyAfterTomorrow = CursorUtil.getCursorString(c, COLUMN_WEATHER_SKY_AFTER_TOMORROW);
        mTempToday = c.getFloat(c.getColumnIndex(COLUMN_WEATHER_TEMPERATURE_TODAY));
        mTempTomorrow = c.getFloat(c.getColumnIndex(COLUMN_WEATHER_TEMPERATURE_TOMORROW));
        mTempAfterTomorrow = c.getFloat(c.getColumnIndex(COLUMN_WEATHER_TEMPERATURE_AFTER_TOMORROW));
    }

    /**
     * Writes all eight fields. The city id and day go in as ints and the temperatures as floats,
     * matching what the Cursor constructor reads back.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_WEATHER_CITY_ID, mCityId);
        cv.put(COLUMN_WEATHER_DAY_UPDATE, mDay);
        cv.put(COLUMN_WEATHER_SKY_TODAY, mSkyToday);
        cv.put(COLUMN_WEATHER_SKY_TOMORROW, mSkyTomorrow);
        cv.put(COLUMN_WEATHER_SKY_AFTER_TOMORROW, mSkyAfterTomorrow);
        cv.put(COLUMN_WEATHER_TEMPERATURE_TODAY, mTempToday);
        cv.put(COLUMN_WEATHER_TEMPERATURE_TOMORROW, mTempTomorrow);
        cv.put(COLUMN_WEATHER_TEMPERATURE_AFTER_TOMORROW, mTempAfterTomorrow);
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

    public void setTempAfterTomorrow(float tempAfterTomorrow) {
        mTempAfterTomorrow = tempAfterTomorrow;
    }
}
