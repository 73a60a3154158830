/*
 * Holds one emergency contact row: a name, up to four telephone strings, a language and a
 * last-update text. These are moved between a Cursor and ContentValues through TablesColumns
 * constants. The Cursor constructor and getContentValues use the same seven columns, so a row that
 * is loaded and saved again keeps all of them.
 */
package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

public class Emergency extends TablesColumns {

    /**
     * The class has no id field, so getContentValues writes no id or key column.
     */
    private String mName;
    private String mTel1;
    private String mTel2;
    private String mTel3;
    private String mTel4;

    private String mLang;
    private String mLastUpdate;

    public Emergency() {}

    /**
     * The cursor is used without a null check, unlike in Banner and Company, so it must be
     * non-null and positioned on a row.
     */
    public Emergency(Cursor c) {
        mName = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_NAME);
        mTel1 = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_TEL1);
        mTel2 = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_TEL2);
        mTel3 = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_TEL3);
        mTel4 = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_TEL4);
        mLang = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_LANG);
        mLastUpdate = CursorUtil.getCursorString(c, COLUMN_EMERGENCY_LAST_UPDATE);
    }

    /**
     * All four phone slots are written even when null. For example, an object with only mTel1 set
     * stores nulls in the other three columns.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EMERGENCY_NAME, mName);
        cv.put(COLUMN_EMERGENCY_TEL1, mTel1);
        cv.put(COLUMN_EMERGENCY_TEL2, mTel2);
        cv.put(COLUMN_EMERGENCY_TEL3, mTel3);
        cv.put(COLUMN_EMERGENCY_TEL4, mTel4);
        cv.put(COLUMN_EMERGENCY_LANG, mLang);
        cv.put(COLUMN_EMERGENCY_LAST_UPDATE, mLastUpdate);
        return cv;
    }

    public String getName() {
        return mName;
    }

    /**
     * The parameter names shadow the fields here and in the other setters, which is why each one
     * assigns through this.
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    public String getTel1() {
        return mTel1;
    }

    public void setTel1(String mTel1) {
        this.mTel1 = mTel1;
    }

    public String getTel2() {
        return mTel2;
    }

    public void setTel2(String mTel2) {
        this.mTel2 = mTel2;
    }

    public String getTel3() {
        return mTel3;
    }

    public void setTel3(String mTel3) {
        this.mTel3 = mTel3;
    }

    public String getTel4() {
        return mTel4;
    }

    public void setTel4(String mTel4) {
        this.mTel4 = mTel4;
    }

    public String getLang() {
        return mLang;
    }

    public void setLang(String mLang) {
        this.mLang = mLang;
    }

    public String getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(String mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }
}
