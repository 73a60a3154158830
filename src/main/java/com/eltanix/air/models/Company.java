/*
 * Carries one company row of three int columns, one long and sixteen text columns. The constructor
 * reads them from a Cursor, and getContentValues writes them back under the same twenty column
 * constants inherited from TablesColumns. The group flag and the top text are outside that round
 * trip: they are never read from the cursor or written to ContentValues, so they live only on this
 * object and must be set again after each load. The field order in getContentValues differs from
 * the constructor, which does not matter because ContentValues is keyed by column name.
 */
package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

public class Company extends TablesColumns {

	/**
	 * Position and top are int columns that are copied as they are, with no range check, in both
	 * directions.
	 */
	private int mId;
	private int mPosition;
	private int mTop;
	
	/**
	 * This is stored as a long, unlike the text-typed lastUpdate and photoLastUpdate, and it is
	 * read with getCursorLong rather than getCursorString.
	 */
	private long mLocalUpdateTime;
	
	private String mLang;
	private String mTitle;
	private String mDescription;
	private String mLastUpdate;
	private String mAddress;
	private String mContacts;
	private String mPhones;
	private String mType;
	private String mPhotoThumb;
	private String mPhoto;
	private String mPhotoLastUpdate;
	private String mStatus;
	private String mFlyAbbreviation;
	private String mArticleImg;
	private String mEmail;
	private String mSite;

	/**
	 * This field is not mapped to any column. Only setTextTop fills it, so it is null on every
	 * object freshly built from a cursor.
	 */
	private String mTextTop;

	/**
	 * This flag is in memory only, like mTextTop. The cursor constructor never sets it, so loaded
	 * companies report false until setGroup is called.
	 */
	private boolean mIsGroup;

	/**
	 * Returns the in-memory flag described on mIsGroup; nothing in this class derives it from
	 * stored data.
	 */
	public boolean isGroup() {
		return mIsGroup;
	}

	public void setGroup(boolean isGroup) {
		this.mIsGroup = isGroup;
	}

	public Company(){}

	public Company(Cursor cursor){

		// With a null cursor every field keeps its Java default: the ints and the long are 0 and
		// the strings are null. The object then converts to ContentValues holding those defaults.
		if(cursor != null){
			mId = CursorUtil.getCursorInt(cursor, COLUMN_COMPANY_ID);
			mPosition = CursorUtil.getCursorInt(cursor, COLUMN_COMPANY_POSITION);
			mTop = CursorUtil.getCursorInt(cursor, COLUMN_COMPANY_TOP);
			mLang = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_LANG);
			mTitle = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_TITLE);
			mDescription = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_DESCRIPTION);
			mLastUpdate = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_LASTUPDATE);
			mAddress = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_ADDRESS);
			mContacts = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_CONTACTS);
			mPhones = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_PHONES);
			mType = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_TYPE);
			mPhotoThumb = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_PHOTOTHUMB);
			mPhoto = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_PHOTO);
			mPhotoLastUpdate = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_PHOTOLASTUPDATE);
			mStatus = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_STATUS);
			mFlyAbbreviation = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_FLY_ABBREVIATION);
			mArticleImg = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_ARTICLE_IMG);
			mEmail = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_EMAIL);
			mSite = CursorUtil.getCursorString(cursor, COLUMN_COMPANY_SITE);
			mLocalUpdateTime = CursorUtil.getCursorLong(cursor, COLUMN_COMPANY_LOCAL_UPDATE_TIME);
		}
	}

	public int getId() {
		return mId;
	}

	public void setId(int Id) {
		mId = Id;
	}
	
	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int Position) {
		mPosition = Position;
	}

	public int getTop() {
		return mTop;
	}

	public void setTop(int Top) {
		mTop = Top;
	}
	
	public String getLang() {
		return mLang;
	}

	public void setLang(String Lang) {
		mLang = Lang;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String Title) {
		mTitle = Title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String Description) {
		mDescription = Description;
	}

	public String getLastUpdate() {
		return mLastUpdate;
	}

	public void setLastUpdate(String LastUpdate) {
		mLastUpdate = LastUpdate;
	}
	
	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String Address) {
		mAddress = Address;
	}

	public String getContacts() {
		return mContacts;
	}

	public void setContacts(String Contacts) {
		mContacts = Contacts;
	}

	public String getPhones() {
		return mPhones;
	}

	public void setPhones(String Phones) {
		mPhones = Phones;
	}

	public String getType() {
		return mType;
	}

	public void setType(String Type) {
		mType = Type;
	}

	public String getPhotoThumb() {
		return mPhotoThumb;
	}

	public void setPhotoThumb(String PhotoThumb) {
		mPhotoThumb = PhotoThumb;
	}

	public String getPhoto() {
		return mPhoto;
	}

	public void setPhoto(String Photo) {
		mPhoto = Photo;
	}

	public String getPhotoLastUpdate() {
		return mPhotoLastUpdate;
	}

	public void setPhotoLastUpdate(String PhotoLastUpdate) {
		mPhotoLastUpdate = PhotoLastUpdate;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String Status) {
		mStatus = Status;
	}

	public long getLocalUpdateTime() {
		return mLocalUpdateTime;
	}

	/**
	 * Apart from the cursor constructor, this is the only way mLocalUpdateTime is filled; the
	 * class never reads a clock itself.
	 */
	public void setLocalUpdateTime(long localUpdateTime) {
		this.mLocalUpdateTime = localUpdateTime;
	}

	public String getTextTop() {
		return mTextTop;
	}

	public void setTextTop(String textTop) {
		this.mTextTop = textTop;
	}

	/**
	 * Get contentvalues of object
	 * @return ContentValues
	 */
	public ContentValues getContentValues(){
		// The id and the local update time are both included, so saving a company built with the
		// no-arg constructor stores 0 for each unless they are set first.
		ContentValues values = new ContentValues();
		values.put(COLUMN_COMPANY_ID, mId);
		values.put(COLUMN_COMPANY_POSITION, mPosition);
		values.put(COLUMN_COMPANY_TOP, mTop);
		values.put(COLUMN_COMPANY_LANG, mLang);
		values.put(COLUMN_COMPANY_TITLE, mTitle);
		values.put(COLUMN_COMPANY_DESCRIPTION, mDescription);
		values.put(COLUMN_COMPANY_LASTUPDATE, mLastUpdate);
		values.put(COLUMN_COMPANY_ADDRESS, mAddress);
		values.put(COLUMN_COMPANY_CONTACTS, mContacts);
		values.put(COLUMN_COMPANY_PHONES, mPhones);
		values.put(COLUMN_COMPANY_TYPE, mType);
		values.put(COLUMN_COMPANY_PHOTO, mPhoto);
		values.put(COLUMN_COMPANY_PHOTOTHUMB, mPhotoThumb);
		values.put(COLUMN_COMPANY_PHOTOLASTUPDATE, mPhotoLastUpdate);
		values.put(COLUMN_COMPANY_STATUS, mStatus);
		// This is the only long in the map. A caller that never calls setLocalUpdateTime stores 0
		// here.
		values.put(COLUMN_COMPANY_LOCAL_UPDATE_TIME, mLocalUpdateTime);
		values.put(COLUMN_COMPANY_FLY_ABBREVIATION, mFlyAbbreviation);
		values.put(COLUMN_COMPANY_ARTICLE_IMG, mArticleImg);
		values.put(COLUMN_COMPANY_EMAIL, mEmail);
		values.put(COLUMN_COMPANY_SITE, mSite);

		return values;
	}

	public String getFlyAbbreviation() {
		return mFlyAbbreviation;
	}

	public void setFlyAbbreviation(String flyAbbreviation) {
		this.mFlyAbbreviation = flyAbbreviation;
	}

	public String getArticleImg() {
		return mArticleImg;
	}

	public void setArticleImg(String articleImg) {
		this.mArticleImg = articleImg;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getSite() {
		return mSite;
	}

	public void setSite(String site) {
		this.mSite = site;
	}
}
