/*
 * Holds one flight row plus display and notification state. Fourteen fields are read from a Cursor
 * and written to ContentValues under the same TablesColumns constants: the id, local, arrival and
 * status code ints, the timestamp and last-update longs, and eight strings. The rest exist only on
 * the object and start at Java defaults when it is built from a cursor: notification text, enabled
 * flag and time, translated direction, destination LatLng, image address, temperature, weather
 * text, the local-notification flag and the group flag.
 */
package com.eltanix.air.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.utils.CursorUtil;
import com.google.android.gms.maps.model.LatLng;

public class FlightInfo extends TablesColumns {

	private int mId;
	private int mLocal;
	private int mArrival;
	private int mStatusCode;
	
	private long mTimestamp;
	
	private String mFlight;
	private String mDirection;
	private String mStatus;
	private String mDate;
	private String mTime;
	private String mLogo;
	private String mLang;
	private String mType;
	/**
	 * This is a long here, while Article and Company keep last-update values as strings. It is
	 * read with getCursorLong and stored back as a number.
	 */
	private long mLastUpdate;

	private boolean mIsGroup;
	private String mTextNotification;

	private boolean mIsNotificationEnabled;

	private long mNotificationTime;
	private String mDirectionTranslate;

	/**
	 * This Google Maps LatLng is set only through setDstLatLng and is never read from or written
	 * to a row, so it is null on a freshly loaded object.
	 */
	private LatLng mDstLatLng;

	private String mImgAddress;
	/**
	 * This field is exposed through getWeather and setWeather rather than through a
	 * temperature-named pair of accessors.
	 */
	private int mTemperature;
	private String mWeatherDesc;

	/**
	 * This flag is separate from mIsNotificationEnabled; both are in memory only and default to
	 * false.
	 */
	private boolean mIsLocalNotification;

	public FlightInfo() {}
	
	public FlightInfo(Cursor cursor) {
		// A null cursor leaves every field at its default (0, null or false). getContentValues
		// then writes zeros and nulls for all fourteen columns.
		if(cursor != null){
			mId = CursorUtil.getCursorInt(cursor, COLUMN_FLIGHT_INFO_ID);
			mLocal = CursorUtil.getCursorInt(cursor, COLUMN_FLIGHT_INFO_LOCAL);
			mArrival = CursorUtil.getCursorInt(cursor, COLUMN_FLIGHT_INFO_ARRIVAL);
			mStatusCode = CursorUtil.getCursorInt(cursor, COLUMN_FLIGHT_INFO_STATUS_CODE);
			mTimestamp = CursorUtil.getCursorLong(cursor, COLUMN_FLIGHT_INFO_TIMESTAMP);
			mFlight = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_FLIGHT);
			mDirection = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_DIRECTION);
			mLogo = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_LOGO);
			mStatus = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_STATUS);
			mDate = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_DATE);
			mTime = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_TIME);
			mLang = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_LANG);
			mType = CursorUtil.getCursorString(cursor, COLUMN_FLIGHT_INFO_TYPE);
			mLastUpdate = CursorUtil.getCursorLong(cursor, COLUMN_FLIGHT_INFO_LAST_UPDATE);
			// This is set explicitly even though false is already the default, so rows loaded from
			// the cursor are not group entries until setGroup(true) is called.
			mIsGroup = false;
		}
	}
	

	public int getId() {
		return mId;
	}
	
	public void setId(int mId) {
		this.mId = mId;
	}
	
	public int getLocal() {
		return mLocal;
	}

	public void setLocal(int Local) {
		mLocal = Local;
	}

	public int getArrival() {
		return mArrival;
	}

	public void setArrival(int Arrival) {
		mArrival = Arrival;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long Timestamp) {
		mTimestamp = Timestamp;
	}
	
	public String getFlight() {
		return mFlight;
	}
	
	public void setFlight(String Flight) {
		mFlight = Flight;
	}
	
	public String getDirection() {
		return mDirection;
	}

	public void setDirection(String Direction) {
		mDirection = Direction;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String Status) {
		mStatus = Status;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String Date) {
		mDate = Date;
	}
	
	public String getTime() {
		return mTime;
	}

	public void setLogo(String logo) {
		mLogo = logo;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setTime(String Time) {
		mTime = Time;
	}

	public String getLang() {
		return mLang;
	}

	public void setLang(String Lang) {
		mLang = Lang;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int StatusCode) {
		mStatusCode = StatusCode;
	}

	public String getType() {
		return mType;
	}

	public void setType(String Type) {
		mType = Type;
	}
	
	/**
	 * Writes exactly the fourteen columns the cursor constructor reads. The order differs, which
	 * does not matter because keys are column names. The notification, weather, location and group
	 * fields are left out.
	 */
	public ContentValues getContentValues() {
		
		ContentValues ret = new ContentValues();
		
		ret.put(COLUMN_FLIGHT_INFO_ID, mId);
		ret.put(COLUMN_FLIGHT_INFO_LOCAL, mLocal);
		ret.put(COLUMN_FLIGHT_INFO_ARRIVAL, mArrival);
		ret.put(COLUMN_FLIGHT_INFO_STATUS_CODE, mStatusCode);
		ret.put(COLUMN_FLIGHT_INFO_TIMESTAMP, mTimestamp);
		ret.put(COLUMN_FLIGHT_INFO_FLIGHT, mFlight);
		ret.put(COLUMN_FLIGHT_INFO_DIRECTION, mDirection);
		ret.put(COLUMN_FLIGHT_INFO_STATUS, mStatus);
		ret.put(COLUMN_FLIGHT_INFO_DATE, mDate);
		ret.put(COLUMN_FLIGHT_INFO_TIME, mTime);
		ret.put(COLUMN_FLIGHT_INFO_LANG, mLang);
		ret.put(COLUMN_FLIGHT_INFO_TYPE, mType);
		ret.put(COLUMN_FLIGHT_INFO_LAST_UPDATE, mLastUpdate);
		ret.put(COLUMN_FLIGHT_INFO_LOGO, mLogo);
		
		return ret;
	}

	public boolean isGroup() {
		return mIsGroup;
	}

	public void setGroup(boolean isGroup) {
		this.mIsGroup = isGroup;
	}

	public long getLastUpdate() {
		return mLastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.mLastUpdate = lastUpdate;
	}

	public String getTextNotification() {
		return mTextNotification;
	}

	public void setTextNotification(String textNotification) {
		this.mTextNotification = textNotification;
	}

	public boolean isNotificationEnabled() {
		return mIsNotificationEnabled;
	}

	public void setNotificationEnabled(boolean isNotificationEnabled) {
		this.mIsNotificationEnabled = isNotificationEnabled;
	}

	public long getNotificationTime() {
		return mNotificationTime;
	}

	public void setNotificationTime(long mNotificationTime) {
		this.mNotificationTime = mNotificationTime;
	}

	public String getDirectionTranslate() {
		return mDirectionTranslate;
	}

	public void setDirectionTranslate(String mDirectionTranslate) {
		this.mDirectionTranslate = mDirectionTranslate;
	}

	public LatLng getDstLatLng() {
		return mDstLatLng;
	}

	public void setDstLatLng(LatLng mDstLatLng) {
		this.mDstLatLng = mDstLatLng;
	}

	public String getImgAddress() {
		return mImgAddress;
	}

	public void setImgAddress(String mImgAddress) {
		this.mImgAddress = mImgAddress;
	}

	/**
	 * Returns mTemperature: despite the weather name, the value is the int temperature field, not
	 * mWeatherDesc.
	 */
	public int getWeather() {
		return mTemperature;
	}

	public void setWeather(int mWeather) {
		this.mTemperature = mWeather;
	}

	public String getWeatherDesc() {
		return mWeatherDesc;
	}

	public void setWeatherDesc(String mWeatherDesc) {
		this.mWeatherDesc = mWeatherDesc;
	}

	public boolean isLocalNotification() {
		return mIsLocalNotification;
	}

	/**
	 * This is named setIsLocalNotification while the matching getter is isLocalNotification, so
	 * callers must use this exact name.
	 */
	public void setIsLocalNotification(boolean isLocal) {
		mIsLocalNotification = isLocal;
	}
	
}
