/*
 * Holds one city row and converts it both ways: the cursor constructor reads seven columns, and
 * getContentValues writes back the same seven. The no-argument constructor plus setters builds a
 * row from other data.
 */
package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

/**
 * City row model: the name in one language, coordinates and the image path.
 */
public class CityInfo extends TablesColumns {

    private int mId;
    private String mName;
    /**
     * Has only a setter; it is read back only through getContentValues, as is mLastUpdate.
     */
    private String mLang;
    private double mLat;
    private double mLon;
    private String mImg;
    private String mLastUpdate;

    public CityInfo() {}

    /**
     * The cursor must be on a row and hold every column named here. Latitude and longitude are
     * read through getDouble directly rather than through CursorUtil.
     */
    public CityInfo(Cursor c) {
        mId = CursorUtil.getCursorInt(c, COLUMN_CITIES_ID);
        mName = CursorUtil.getCursorString(c, COLUMN_CITIES_NAME);
        mLang = CursorUtil.getCursorString(c, COLUMN_CITIES_LANG);
        mLat = c.getDouble(c.getColumnIndex(COLUMN_CITIES_LAT));
        mLon = c.getDouble(c.getColumnIndex(COLUMN_CITIES_LON));
        mImg = CursorUtil.getCursorString(c, COLUMN_CITIES_IMG);
        mLastUpdate = CursorUtil.getCursorString(c, COLUMN_CITIES_LAST_UPDATE);
    }

    /**
     * The id is written too, so an insert from these values keeps the id set on the object instead
     * of letting the database choose one.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CITIES_ID, mId);
        cv.put(COLUMN_CITIES_NAME, mName);
        cv.put(COLUMN_CITIES_LANG, mLang);
        cv.put(COLUMN_CITIES_LAT, mLat);
        cv.put(COLUMN_CITIES_LON, mLon);
        cv.put(COLUMN_CITIES_IMG, mImg);
        cv.put(COLUMN_CITIES_LAST_UPDATE, mLastUpdate);
        return cv;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public double getLon() {
        return mLon;
    }

    public void setLon(double lon) {
        mLon = lon;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setLastUpdate(String lastUpdate) {
        mLastUpdate = lastUpdate;
    }
}
