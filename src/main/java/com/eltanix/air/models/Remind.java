/*
 * Converts one reminder row both ways: the cursor constructor reads twelve columns and
 * getContentValues writes back the same twelve, so a read-then-write keeps every field. A new
 * reminder is built with the no-argument constructor and the setters before its values are stored.
 * Several fields have setters but no getters, so their values leave the object only through
 * getContentValues.
 */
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

    /**
     * Setter only; leaves the object only through getContentValues.
     */
    private int mIdFlight;
    private int mFlightArrival;
    private int mFlightLocal;
    /**
     * Setter only; 1 or 0 as the class comment states, read back only through getContentValues.
     */
    private int mType;
    private int mMinutesBefore;
    /**
     * Stored as an int rather than a boolean and, like mType, has no getter.
     */
    private int mActive;
    /**
     * Read with getCursorLong and written as a long, so it keeps its full range through the
     * database.
     */
    private long mTimestamp;
    private String mFlightName;
    private String mFlightDirection;
    /**
     * Date and time of the flight are kept as separate strings, not as a parsed value.
     */
    private String mFlightDate;
    private String mFlightTime;
    /**
     * Setter only; saved with the row through getContentValues.
     */
    private String mLang;

    public Remind() {}

    /**
     * The cursor must be on a row and hold all twelve columns, each read through CursorUtil.
     */
    public Remind(Cursor c) {
        mIdFlight = CursorUtil.getCursorInt(c, COLUMN_REMIND_FLIGHT_ID);
        mFlightArrival = CursorUtil.getCursorInt(c, COLUMN_REMIND_FLIGHT_ARRIVAL);
        mFlightLocal = CursorUtil.getCursorInt(c, COLUMN_REMIND_FLIGHT_LOCAL);
        mType = CursorUtil.getCursorInt(c, COLUMN_REMIND_TYPE);
        mMinutesBefore = CursorUtil.getCursorInt(c, COLUMN_REMIND_MINUTES_BEFORE);
        mActive = CursorUtil.getCursorInt(c, COLUMN_REMIND_ACTIVE);
        mTimestamp = CursorUtil.getCursorLong(c, COLUMN_REMIND_TIMESTAMP);
        mFlightName = CursorUtil.getCursorString(c, COLUMN_REMIND_FLIGHT_NAME);
        mFlightDirection = CursorUtil.getCursorString(c, COLUMN_REMIND_FLIGHT_DIRECTION);
        mFlightDate = CursorUtil.getCursorString(c, COLUMN_REMIND_FLIGHT_DATE);
        mFlightTime = CursorUtil.getCursorString(c, COLUMN_REMIND_FLIGHT_TIME);
        mLang = CursorUtil.getCursorString(c, COLUMN_REMIND_LANG);
    }

    /**
     * Writes the same twelve columns the cursor constructor reads, including the flight id, so
     * each stored reminder keeps the flight it was made for.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_REMIND_FLIGHT_ID, mIdFlight);
        cv.put(COLUMN_REMIND_FLIGHT_ARRIVAL, mFlightArrival);
        cv.put(COLUMN_REMIND_FLIGHT_LOCAL, mFlightLocal);
        cv.put(COLUMN_REMIND_TYPE, mType);
        cv.put(COLUMN_REMIND_MINUTES_BEFORE, mMinutesBefore);
        cv.put(COLUMN_REMIND_ACTIVE, mActive);
        cv.put(COLUMN_REMIND_TIMESTAMP, mTimestamp);
        cv.put(COLUMN_REMIND_FLIGHT_NAME, mFlightName);
        cv.put(COLUMN_REMIND_FLIGHT_DIRECTION, mFlightDirection);
        cv.put(COLUMN_REMIND_FLIGHT_DATE, mFlightDate);
        cv.put(COLUMN_REMIND_FLIGHT_TIME, mFlightTime);
        cv.put(COLUMN_REMIND_LANG, mLang);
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
