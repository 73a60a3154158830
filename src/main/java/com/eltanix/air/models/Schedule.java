/*
 * Collects one schedule row through its setters and hands it to the database as a ContentValues
 * map. The class has no getters, so getContentValues is the only way its values leave it.
 * Extending TablesColumns lets it use the column names without qualifying them.
 */
package com.eltanix.air.models;

import android.content.ContentValues;

import com.eltanix.air.TablesColumns;

/**
 * Schedule row model: one flight of the weekly schedule. The day and time fields hold the
 * comma-joined arrays of the feed.
 */
public class Schedule extends TablesColumns {

    /**
     * Primitive fields stay 0 when their setter is never called, and that 0 is what
     * getContentValues writes; String fields left unset are written as null, which leaves the
     * column NULL.
     */
    private int mId;
    private int mLocal;
    private long mLocalUpdateTime;
    private String mLang;
    private String mDestination;
    private String mFrom;
    private String mAircraft;
    private String mDayArrival;
    private String mDayDeparture;
    private String mFlightNumber;
    private String mTimeDeparture;
    private String mTimeArrival;
    private String mLastUpdate;
    private String mStatus;
    private String mCreated;
    private String mCompany;

    public Schedule() {}

    /**
     * Builds a new map on each call with one entry per field, sixteen in all, each keyed by its
     * TablesColumns column name. The map can then go straight into an insert or update. The order
     * of the puts has no effect on the row, and a field whose setter was never called still gets
     * an entry, holding 0 or null.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SCHEDULE_ID, mId);
        cv.put(COLUMN_SCHEDULE_LANG, mLang);
        cv.put(COLUMN_SCHEDULE_DESTINATION, mDestination);
        cv.put(COLUMN_SCHEDULE_FROM, mFrom);
        cv.put(COLUMN_SCHEDULE_AIRCRAFT, mAircraft);
        cv.put(COLUMN_SCHEDULE_DAY_ARRIVAL, mDayArrival);
        cv.put(COLUMN_SCHEDULE_FLIGHT_NUMBER, mFlightNumber);
        cv.put(COLUMN_SCHEDULE_TIME_DEPARTURE, mTimeDeparture);
        cv.put(COLUMN_SCHEDULE_TIME_ARRIVAL, mTimeArrival);
        cv.put(COLUMN_SCHEDULE_LAST_UPDATE, mLastUpdate);
        cv.put(COLUMN_SCHEDULE_STATUS, mStatus);
        cv.put(COLUMN_SCHEDULE_DAY_DEPARTURE, mDayDeparture);
        cv.put(COLUMN_SCHEDULE_CREATED, mCreated);
        cv.put(COLUMN_SCHEDULE_COMPANY, mCompany);
        cv.put(COLUMN_SCHEDULE_LOCAL_UPDATE_TIME, mLocalUpdateTime);
        cv.put(COLUMN_SCHEDULE_LOCAL, mLocal);
        return cv;
    }

    /**
     * Written with the other values by getContentValues, so a row built without calling this gets
     * id 0.
     */
    public void setId(int id) {
        mId = id;
    }

    public void setLocal(int local) {
        mLocal = local;
    }

    public void setLocalUpdateTime(long localUpdateTime) {
        mLocalUpdateTime = localUpdateTime;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public void setDestination(String destination) {
        mDestination = destination;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setAircraft(String aircraft) {
        mAircraft = aircraft;
    }

    public void setDayArrival(String dayArrival) {
        mDayArrival = dayArrival;
    }

    public void setDayDeparture(String dayDeparture) {
        mDayDeparture = dayDeparture;
    }

    public void setFlightNumber(String flightNumber) {
        mFlightNumber = flightNumber;
    }

    public void setTimeDeparture(String timeDeparture) {
        mTimeDeparture = timeDeparture;
    }

    public void setTimeArrival(String timeArrival) {
        mTimeArrival = timeArrival;
    }

    public void setLastUpdate(String lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setCreated(String created) {
        mCreated = created;
    }

    public void setCompany(String company) {
        mCompany = company;
    }
}
