/*
 * Maps one article row between an Android Cursor and ContentValues, carrying an id, a category id
 * and six text columns named by constants inherited from TablesColumns. The Cursor constructor
 * reads the row the cursor currently points at, and getContentValues writes the same eight columns
 * back, so a row that is loaded and saved again keeps every column it had.
 */
package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

public class Article extends TablesColumns {
	
	private int mId;
	private int mCatId;

	private String mTitle;
	private String mLang;
	private String mContent;
	private String mLastUpdate;
	private String mCreated;
	private String mStatus;
	
	public Article() {}

	/**
	 * There is no null check here, unlike in Banner, Company and FlightInfo. The cursor must be
	 * non-null and already moved to a row before this is called.
	 */
	public Article(Cursor cursor) {
		mId = CursorUtil.getCursorInt(cursor, COLUMN_ARTICLE_ID);
		mCatId = CursorUtil.getCursorInt(cursor, COLUMN_ARTICLE_CAT_ID);
		mTitle = CursorUtil.getCursorString(cursor, COLUMN_ARTICLE_TITLE);
		mLang = CursorUtil.getCursorString(cursor, COLUMN_ARTICLE_LANG);
		mContent = CursorUtil.getCursorString(cursor, COLUMN_ARTICLE_CONTENT);
		mLastUpdate = CursorUtil.getCursorString(cursor, COLUMN_ARTICLE_LAST_UPDATE);
		mCreated = CursorUtil.getCursorString(cursor, COLUMN_ARTICLE_CREATED);
		mStatus = CursorUtil.getCursorString(cursor, COLUMN_ARTICLE_STATUS);
	}
	
	public int getId() {
		return mId;
	}

	public void setId(int Id) {
		mId = Id;
	}

	public int getCatId() {
		return mCatId;
	}

	public void setCatId(int CatId) {
		mCatId = CatId;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String Title) {
		mTitle = Title;
	}

	public String getLang() {
		return mLang;
	}

	public void setLang(String Lang) {
		mLang = Lang;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String Content) {
		mContent = Content;
	}

	public String getLastUpdate() {
		return mLastUpdate;
	}

	public void setLastUpdate(String LastUpdate) {
		mLastUpdate = LastUpdate;
	}

	public String getCreated() {
		return mCreated;
	}

	public void setCreated(String Created) {
		mCreated = Created;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String Status) {
		mStatus = Status;
	}

	/**
	 * The id is included. It stays 0 on an object built with the no-arg constructor unless setId
	 * is called, and any unset string is put as a null value.
	 */
	public ContentValues getContentValues() {
		ContentValues ret = new ContentValues();
		ret.put(COLUMN_ARTICLE_ID, mId);
		ret.put(COLUMN_ARTICLE_CAT_ID, mCatId);
		ret.put(COLUMN_ARTICLE_TITLE, mTitle);
		ret.put(COLUMN_ARTICLE_LANG, mLang);
		ret.put(COLUMN_ARTICLE_CONTENT, mContent);
		ret.put(COLUMN_ARTICLE_LAST_UPDATE, mLastUpdate);
		ret.put(COLUMN_ARTICLE_CREATED, mCreated);
		ret.put(COLUMN_ARTICLE_STATUS, mStatus);
		return ret;
	}
}
