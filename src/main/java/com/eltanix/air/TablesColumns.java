/*
 * Defines the SQLite table names, column names and selection strings that the database code
 * shares, so every query spells a name the same way. Constants are grouped by table through their
 * COLUMN_ prefix. Schedule, company, cities, articles and flights info each pair the "_id" row key
 * with a separate "id" column, while the other five tables keep only "_id". The three REMIND_WHERE
 * strings are parameterized selections whose ? placeholders must be bound in the order their
 * columns appear. Implementing BaseColumns also makes _ID and _COUNT reachable through this class.
 */
package com.eltanix.air;

import android.provider.BaseColumns;

public class TablesColumns implements BaseColumns {

    public static final String TABLE_BANNERS = "banners";
    public static final String TABLE_COMPANY = "company";
    public static final String TABLE_EMERGENCY="emergency";
    public static final String TABLE_ARTICLES = "articles";
    public static final String TABLE_CITIES = "cities";
    public static final String TABLE_WEATHER = "weather";
    public static final String TABLE_REMINDS = "reminds";
    /**
     * Named update_table rather than update because UPDATE is an SQL keyword, and a bare table
     * name would need quoting in every statement.
     */
    public static final String TABLE_UPDATE = "update_table";
    public static final String TABLE_SCHEDULE = "schedule";
    public static final String TABLE_FLIGHTS_INFO = "flights_info";

    /**
     * "id" and "_id" are two distinct columns in the schedule table. "_id" equals BaseColumns._ID,
     * the row key that Android cursor adapters require.
     */
    public static final String COLUMN_SCHEDULE_ID = "id";
    public static final String COLUMN_SCHEDULE_TABLE_ID = "_id";
    public static final String COLUMN_SCHEDULE_LANG = "lang";
    public static final String COLUMN_SCHEDULE_AIRCRAFT ="aircraft";
    public static final String COLUMN_SCHEDULE_LOCAL ="local";
    public static final String COLUMN_SCHEDULE_DAY_ARRIVAL="dayArrival";
    public static final String COLUMN_SCHEDULE_TIME_ARRIVAL="timeArrival";
    public static final String COLUMN_SCHEDULE_TIME_DEPARTURE="timeDeparture";
    public static final String COLUMN_SCHEDULE_DAY_DEPARTURE="dayDeparture";
    /**
     * The trailing underscore keeps the column clear of the SQL keyword FROM, which would
     * otherwise need quoting in every statement.
     */
    public static final String COLUMN_SCHEDULE_FROM ="from_";
    public static final String COLUMN_SCHEDULE_DESTINATION ="destination";
    public static final String COLUMN_SCHEDULE_COMPANY="company";
    /**
     * The stored name is spelled "fligthNumber", unlike the constant's name, so SQL must go
     * through this constant rather than a typed-out string.
     */
    public static final String COLUMN_SCHEDULE_FLIGHT_NUMBER="fligthNumber";
    public static final String COLUMN_SCHEDULE_LAST_UPDATE = "lastUpdate";
    public static final String COLUMN_SCHEDULE_CREATED = "created";
    public static final String COLUMN_SCHEDULE_STATUS ="status";
    public static final String COLUMN_SCHEDULE_LOCAL_UPDATE_TIME = "localUpdateTime";


    /**
     * Company rows carry both "id" and "_id", as schedule rows do. Names such as "lang", "status"
     * and "lastUpdate" repeat the strings used in other tables.
     */
    public static final String COLUMN_COMPANY_ID = "id";
    public static final String COLUMN_COMPANY_TABLE_ID = "_id";
    public static final String COLUMN_COMPANY_LANG = "lang";
    public static final String COLUMN_COMPANY_FLY_ABBREVIATION = "fly_abbreviation";
    public static final String COLUMN_COMPANY_TITLE = "title";
    public static final String COLUMN_COMPANY_TYPE = "type";
    public static final String COLUMN_COMPANY_POSITION = "position";
    public static final String COLUMN_COMPANY_ARTICLE_IMG = "article_img";
    public static final String COLUMN_COMPANY_DESCRIPTION = "description";
    public static final String COLUMN_COMPANY_ADDRESS = "address";
    public static final String COLUMN_COMPANY_PHONES = "phones";
    public static final String COLUMN_COMPANY_EMAIL = "email";
    public static final String COLUMN_COMPANY_SITE = "site";
    public static final String COLUMN_COMPANY_CONTACTS = "contacts";
    public static final String COLUMN_COMPANY_STATUS = "status";
    public static final String COLUMN_COMPANY_TOP = "top";
    public static final String COLUMN_COMPANY_LASTUPDATE = "lastUpdate";
    public static final String COLUMN_COMPANY_PHOTOLASTUPDATE = "photoLastUpdate";
    public static final String COLUMN_COMPANY_PHOTO = "photo";
    public static final String COLUMN_COMPANY_PHOTOTHUMB = "photoThumb";
    public static final String COLUMN_COMPANY_LOCAL_UPDATE_TIME = "localUpdateTime";

    /**
     * Banners have no separate "id" column; "_id" is their only key.
     */
    public static final String COLUMN_BANNER_ID = "_id";
    public static final String COLUMN_BANNER_POSITION = "position";
    public static final String COLUMN_BANNER_IMG = "img";
    public static final String COLUMN_BANNER_PREV_IMG = "prev_img";
    public static final String COLUMN_BANNER_URL = "url";
    public static final String COLUMN_BANNER_PHONE = "phone";

    public static final String COLUMN_CITIES_TABLE_ID = "_id";
    public static final String COLUMN_CITIES_ID = "id";
    public static final String COLUMN_CITIES_NAME = "name";
    public static final String COLUMN_CITIES_LON = "lon";
    public static final String COLUMN_CITIES_LAT = "lat";
    public static final String COLUMN_CITIES_IMG = "img";
    public static final String COLUMN_CITIES_LANG = "lang";
    public static final String COLUMN_CITIES_LAST_UPDATE = "lastUpdate";

    public static final String COLUMN_ARTICLE_TABLE_ID = "_id";
    public static final String COLUMN_ARTICLE_STATUS = "status";
    public static final String COLUMN_ARTICLE_ID = "id";
    public static final String COLUMN_ARTICLE_TITLE = "title";
    public static final String COLUMN_ARTICLE_LANG = "lang";
    public static final String COLUMN_ARTICLE_CAT_ID = "catId";
    public static final String COLUMN_ARTICLE_CREATED = "created";
    public static final String COLUMN_ARTICLE_CONTENT = "content";
    public static final String COLUMN_ARTICLE_LAST_UPDATE = "lastUpdate";


    /**
     * Weather rows have only "_id". city_id is the column that ties a row to a city.
     */
    public static final String COLUMN_WEATHER_ID = "_id";
    public static final String COLUMN_WEATHER_CITY_ID = "city_id";
    /**
     * The constant's name says DAY_UPDATE, but the stored column is "day_today", matching the
     * other *_today columns.
     */
    public static final String COLUMN_WEATHER_DAY_UPDATE = "day_today";
    public static final String COLUMN_WEATHER_SKY_TODAY = "sky_today";
    public static final String COLUMN_WEATHER_TEMPERATURE_TODAY = "temperature_today";
    public static final String COLUMN_WEATHER_SKY_TOMORROW = "sky_tomorrow";
    public static final String COLUMN_WEATHER_TEMPERATURE_TOMORROW = "temperature_tomorrow";
    public static final String COLUMN_WEATHER_SKY_AFTER_TOMORROW = "sky_aftertomorrow";
    public static final String COLUMN_WEATHER_TEMPERATURE_AFTER_TOMORROW = "temperature_aftertomorrow";

    /**
     * Reminders also key only on "_id". A reminder is otherwise found by flight name and date plus
     * the extra columns each REMIND_WHERE string adds.
     */
    public static final String COLUMN_REMIND_ID = "_id";
    public static final String COLUMN_REMIND_FLIGHT_ID = "flight_id";
    public static final String COLUMN_REMIND_FLIGHT_NAME = "flight_name";
    public static final String COLUMN_REMIND_FLIGHT_DATE = "flight_date";
    public static final String COLUMN_REMIND_FLIGHT_STATUS = "flight_status";
    public static final String COLUMN_REMIND_FLIGHT_STATUS_DATE_TIME = "flight_status_time";
    public static final String COLUMN_REMIND_FLIGHT_ARRIVAL = "flight_arrival";
    public static final String COLUMN_REMIND_FLIGHT_TIME = "flight_time";
    public static final String COLUMN_REMIND_FLIGHT_LOCAL = "flight_local";
    public static final String COLUMN_REMIND_FLIGHT_DIRECTION = "flight_direction";
    public static final String COLUMN_REMIND_TYPE = "type";
    public static final String COLUMN_REMIND_TIMESTAMP = "timestamp";
    public static final String COLUMN_REMIND_MINUTES_BEFORE = "minutes_before";
    public static final String COLUMN_REMIND_LANG = "lang";
    public static final String COLUMN_REMIND_ACTIVE = "active";

    /**
     * Expands to "flight_name = ? and flight_date = ? and flight_arrival = ? and flight_local =
     * ?". Selection args must follow that order, for example {name, date, arrival, local}, or
     * values land in the wrong columns.
     */
    public static final String REMIND_WHERE_QUERY = COLUMN_REMIND_FLIGHT_NAME + " = ? and "
            + COLUMN_REMIND_FLIGHT_DATE + " = ? and " + COLUMN_REMIND_FLIGHT_ARRIVAL
            + " = ? and " + COLUMN_REMIND_FLIGHT_LOCAL + " = ?";

    /**
     * Same as REMIND_WHERE_QUERY without the flight_arrival test, so it takes three args (name,
     * date, local) and matches rows whatever their arrival value.
     */
    public static final String REMIND_WHERE_REMOVE_QUERY = COLUMN_REMIND_FLIGHT_NAME + " = ? and "
            + COLUMN_REMIND_FLIGHT_DATE + " = ? and " + COLUMN_REMIND_FLIGHT_LOCAL  + " = ?";

    /**
     * Binds four args in the order name, date, timestamp, type. Unlike the other two, it tests
     * timestamp and type rather than arrival and local.
     */
    public static final String REMIND_WHERE_ROW_QUERY = COLUMN_REMIND_FLIGHT_NAME + " = ? and "
            + COLUMN_REMIND_FLIGHT_DATE + " = ? and " + COLUMN_REMIND_TIMESTAMP  + " = ? and " + COLUMN_REMIND_TYPE + " = ?";

    public static final String COLUMN_UPDATE_ID = "_id";
    public static final String COLUMN_UPDATE_VERSION = "version";
    /**
     * The constant is called DESCRIPTION, but the stored column is "updates".
     */
    public static final String COLUMN_UPDATE_DESCRIPTION = "updates";
    public static final String COLUMN_UPDATE_LANG = "lang";

    public static final String COLUMN_FLIGHT_INFO_TABLE_ID = "_id";
    public static final String COLUMN_FLIGHT_INFO_ID = "id";
    public static final String COLUMN_FLIGHT_INFO_STATUS = "status";
    public static final String COLUMN_FLIGHT_INFO_TIME = "time";
    public static final String COLUMN_FLIGHT_INFO_TIMESTAMP = "timestamp";
    public static final String COLUMN_FLIGHT_INFO_DATE = "date";
    public static final String COLUMN_FLIGHT_INFO_LAST_UPDATE = "lastUpdate";
    public static final String COLUMN_FLIGHT_INFO_LOCAL = "local";
    public static final String COLUMN_FLIGHT_INFO_STATUS_CODE = "statusCode";
    public static final String COLUMN_FLIGHT_INFO_TYPE = "type";
    public static final String COLUMN_FLIGHT_INFO_FLIGHT = "flight";
    public static final String COLUMN_FLIGHT_INFO_LANG = "lang";
    public static final String COLUMN_FLIGHT_INFO_DIRECTION = "direction";
    /**
     * The LOGO constant maps to the column "fly_img".
     */
    public static final String COLUMN_FLIGHT_INFO_LOGO = "fly_img";
    public static final String COLUMN_FLIGHT_INFO_ARRIVAL  = "arrival";

    /**
     * Emergency entries hold up to four phone numbers in fixed columns tel1 to tel4, and have no
     * separate "id".
     */
    public static final String COLUMN_EMERGENCY_ID = "_id";
    public static final String COLUMN_EMERGENCY_NAME = "name";
    public static final String COLUMN_EMERGENCY_TEL1 = "tel1";
    public static final String COLUMN_EMERGENCY_TEL2 = "tel2";
    public static final String COLUMN_EMERGENCY_TEL3 = "tel3";
    public static final String COLUMN_EMERGENCY_TEL4 = "tel4";
    public static final String COLUMN_EMERGENCY_LANG = "lang";
    public static final String COLUMN_EMERGENCY_LAST_UPDATE = "lastUpdate";


}
