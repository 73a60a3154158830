package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

/**
 * Reminder row model. Type 1 is a local alarm, type 0 a server push subscription; the timestamp
 * is when the reminder fires (a local one) or the flight time (a push one).
 */
public class Remind extends TablesColumns {

    private int mIdFlight;
    private int mFlightArrival;
    private int mFlightLocal;
    private int mType;
    private int mMinutesBefore;
    private int mActive;
    private long mTimestamp;
    private String mFlightName;
    private String mFlightDirection;
    private String mFlightDate;
    private String mFlightTime;
    private String mLang;

    public Remind() {}

    public Remind(Cursor c) {
        mIdFlight = CursorUtil.getCursorInt(c, "flight_id");
        mFlightArrival = CursorUtil.getCursorInt(c, "flight_arrival");
        mFlightLocal = CursorUtil.getCursorInt(c, "flight_local");
        mType = CursorUtil.getCursorInt(c, "type");
        mMinutesBefore = CursorUtil.getCursorInt(c, "minutes_before");
        mActive = CursorUtil.getCursorInt(c, "active");
        mTimestamp = CursorUtil.getCursorLong(c, "timestamp");
        mFlightName = CursorUtil.getCursorString(c, "flight_name");
        mFlightDirection = CursorUtil.getCursorString(c, "flight_direction");
        mFlightDate = CursorUtil.getCursorString(c, "flight_date");
        mFlightTime = CursorUtil.getCursorString(c, "flight_time");
        mLang = CursorUtil.getCursorString(c, "lang");
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("flight_id", mIdFlight);
        cv.put("flight_arrival", mFlightArrival);
        cv.put("flight_local", mFlightLocal);
        cv.put("type", mType);
        cv.put("minutes_before", mMinutesBefore);
        cv.put("active", mActive);
        cv.put("timestamp", mTimestamp);
        cv.put("flight_name", mFlightName);
        cv.put("flight_direction", mFlightDirection);
        cv.put("flight_date", mFlightDate);
        cv.put("flight_time", mFlightTime);
        cv.put("lang", mLang);
        return cv;
    }

    public void setIdFlight(int idFlight) {
        mIdFlight = idFlight;
    }

    public int getFlightArrival() {
        return mFlightArrival;
    }

    public void setFlightArrival(int flightArrival) {
        mFlightArrival = flightArrival;
    }

    public int getFlightLocal() {
        return mFlightLocal;
    }

    public void setFlightLocal(int flightLocal) {
        mFlightLocal = flightLocal;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getMinutesBefore() {
        return mMinutesBefore;
    }

    public void setMinutesBefore(int minutesBefore) {
        mMinutesBefore = minutesBefore;
    }

    public void setActive(int active) {
        mActive = active;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getFlightName() {
        return mFlightName;
    }

    public void setFlightName(String flightName) {
        mFlightName = flightName;
    }

    public String getFlightDirection() {
        return mFlightDirection;
    }

    public void setFlightDirection(String flightDirection) {
        mFlightDirection = flightDirection;
    }

    public String getFlightDate() {
        return mFlightDate;
    }

    public void setFlightDate(String flightDate) {
        mFlightDate = flightDate;
    }

    public String getFlightTime() {
        return mFlightTime;
    }

    public void setFlightTime(String flightTime) {
        mFlightTime = flightTime;
    }

    public void setLang(String lang) {
        mLang = lang;
    }
}
