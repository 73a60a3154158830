/*
 * Holds one banner row of five text columns and converts it to and from Android's Cursor and
 * ContentValues, using column constants from TablesColumns. The class has no id field, so
 * getContentValues writes only these five columns and no key column.
 */
package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

public class Banner extends TablesColumns {

	private String mUrl;
	private String mPhone;

	private String mPrevImg;
	private String mImg;

	private String mPosition;

	public Banner() {}

	/**
	 * The arguments run url, phone, img, position, prevImg, with prevImg last rather than next to
	 * img. Callers that pass both image strings must keep this order, because a swap compiles and
	 * silently stores the wrong image.
	 */
	public Banner(String url, String phone, String img, String position, String prevImg) {
		this.mUrl = url;
		this.mPhone = phone;
		this.mImg = img;
		this.mPosition = position;
		this.mPrevImg = prevImg;
	}
	
	public Banner(Cursor cursor){
		// A null cursor is tolerated: every field stays null, and getContentValues then puts null
		// for all five columns.
		if(cursor != null){
			mUrl = CursorUtil.getCursorString(cursor, COLUMN_BANNER_URL);
			mPhone = CursorUtil.getCursorString(cursor, COLUMN_BANNER_PHONE);
			mImg = CursorUtil.getCursorString(cursor, COLUMN_BANNER_IMG);
			mPosition = CursorUtil.getCursorString(cursor, COLUMN_BANNER_POSITION);
			mPrevImg = CursorUtil.getCursorString(cursor, COLUMN_BANNER_PREV_IMG);
		}
	}

	/**
	 * Get contentvalues of object
	 * @return ContentValues
	 */
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		values.put(COLUMN_BANNER_URL, mUrl);
		values.put(COLUMN_BANNER_PHONE, mPhone);
		values.put(COLUMN_BANNER_IMG, mImg);
		values.put(COLUMN_BANNER_POSITION, mPosition);
		values.put(COLUMN_BANNER_PREV_IMG, mPrevImg);
		return values;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPrevImg(String mPrevImg) {
		this.mPrevImg = mPrevImg;
	}

	public String getPrevImg() {
		return mPrevImg;
	}

	public void setImg(String mImg) {
		this.mImg = mImg;
	}

	public String getImg() {
		return mImg;
	}

	public void setPosition(String mPosition) {
		this.mPosition = mPosition;
	}

	public String getPosition() {
		return mPosition;
	}
}
