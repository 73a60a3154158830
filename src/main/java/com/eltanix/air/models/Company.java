package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;

/**
 * Company row model. Every column read in the cursor constructor is written back by
 * getContentValues. mIsGroup and mTextTop are neither read nor written, so they exist only in
 * memory.
 */
public class Company extends TablesColumns {

	private int mId;
	private int mPosition;
	private int mTop;
	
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
	 * Not loaded from the cursor and not stored. It stays null until setTextTop is called.
	 */
	private String mTextTop;

	/**
	 * In-memory flag only; it is not part of the stored row.
	 */
	private boolean mIsGroup;

	public boolean isGroup() {
		return mIsGroup;
	}

	public void setGroup(boolean isGroup) {
		this.mIsGroup = isGroup;
	}

	public Company(){}

	/**
	 * A null cursor leaves the ints and localUpdateTime at 0 and every string null.
	 */
	public Company(Cursor cursor){

		if(cursor != null){
			mId = CursorUtil.getCursorInt(cursor, "id");
			mPosition = CursorUtil.getCursorInt(cursor, "position");
			mTop = CursorUtil.getCursorInt(cursor, "top");
			mLang = CursorUtil.getCursorString(cursor, "lang");
			mTitle = CursorUtil.getCursorString(cursor, "title");
			mDescription = CursorUtil.getCursorString(cursor, "description");
			mLastUpdate = CursorUtil.getCursorString(cursor, "lastUpdate");
			mAddress = CursorUtil.getCursorString(cursor, "address");
			mContacts = CursorUtil.getCursorString(cursor, "contacts");
			mPhones = CursorUtil.getCursorString(cursor, "phones");
			mType = CursorUtil.getCursorString(cursor, "type");
			mPhotoThumb = CursorUtil.getCursorString(cursor, "photoThumb");
			mPhoto = CursorUtil.getCursorString(cursor, "photo");
			mPhotoLastUpdate = CursorUtil.getCursorString(cursor, "photoLastUpdate");
			mStatus = CursorUtil.getCursorString(cursor, "status");
			// The snake_case keys "fly_abbreviation" and "article_img" must match the keys used in
			// getContentValues, or values stop round-tripping.
			mFlyAbbreviation = CursorUtil.getCursorString(cursor, "fly_abbreviation");
			mArticleImg = CursorUtil.getCursorString(cursor, "article_img");
			mEmail = CursorUtil.getCursorString(cursor, "email");
			mSite = CursorUtil.getCursorString(cursor, "site");
			// localUpdateTime is read as a long, while lastUpdate and photoLastUpdate are kept as
			// strings.
			mLocalUpdateTime = CursorUtil.getCursorLong(cursor, "localUpdateTime");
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
		// "id" is included, so an object whose id was never set is written with id 0. Key order
		// has no effect.
		ContentValues values = new ContentValues();
		values.put("id", 					mId);
		values.put("position",				mPosition);
		values.put("top", 					mTop);
		values.put("lang", 					mLang);
		values.put("title", 				mTitle);
		values.put("description", 			mDescription);
		values.put("lastUpdate", 			mLastUpdate);
		values.put("address", 				mAddress);
		values.put("contacts", 				mContacts);
		values.put("phones", 				mPhones);
		values.put("type", 					mType);
		values.put("photo", 				mPhoto);
		values.put("photoThumb", 			mPhotoThumb);
		values.put("photoLastUpdate", 		mPhotoLastUpdate);
		values.put("status", 				mStatus);
		// Stored as a long, matching getCursorLong in the cursor constructor.
		values.put("localUpdateTime", 		mLocalUpdateTime);
		values.put("fly_abbreviation",		mFlyAbbreviation);
		values.put("article_img",			mArticleImg);
		values.put("email",					mEmail);
		values.put("site",					mSite);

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
