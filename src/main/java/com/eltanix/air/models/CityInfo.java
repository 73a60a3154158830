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
    private String mLang;
    private double mLat;
    private double mLon;
    private String mImg;
    private String mLastUpdate;

    public CityInfo() {}

    public CityInfo(Cursor c) {
        mId = CursorUtil.getCursorInt(c, "id");
        mName = CursorUtil.getCursorString(c, "name");
        mLang = CursorUtil.getCursorString(c, "lang");
        mLat = c.getDouble(c.getColumnIndex("lat"));
        mLon = c.getDouble(c.getColumnIndex("lon"));
        mImg = CursorUtil.getCursorString(c, "img");
        mLastUpdate = CursorUtil.getCursorString(c, "lastUpdate");
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", mId);
        cv.put("name", mName);
        cv.put("lang", mLang);
        cv.put("lat", mLat);
        cv.put("lon", mLon);
        cv.put("img", mImg);
        cv.put("lastUpdate", mLastUpdate);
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
