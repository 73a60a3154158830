/*
 * Runs background jobs that download JSON from the server, parse it with ParserManager and replace
 * rows in local tables through DatabaseManager, or that register and remove flight reminders with
 * the server. onHandleIntent stores the Intent, its ResultReceiver and the network manager in
 * fields, then calls one private handler chosen by the action code; every handler reads its extras
 * and sends its statuses through those fields, so they must be set before any handler runs. Each
 * handler calls checkInternet before its network work and returns at the first failure after
 * sending one error code. updateFlightData chains city, weather, schedule and flight refreshes in
 * that order, checking connectivity again between stages. Reminder handlers obtain a registration
 * id through registerPhone before calling the server.
 */
package com.eltanix.air.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.eltanix.air.constants.ApiConsts;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.managers.ParserManager;
import com.eltanix.air.models.Article;
import com.eltanix.air.models.CityInfo;
import com.eltanix.air.models.Company;
import com.eltanix.air.models.Emergency;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.models.Remind;
import com.eltanix.air.models.Schedule;
import com.eltanix.air.models.Weather;
import com.eltanix.air.utils.CursorUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles one request per Intent and reports progress through the ResultReceiver passed with it.
 * Each action sends a start code, then either a finish code or an error code. Error codes go in a
 * Bundle under RECEIVER_ERROR.
 */
public class TashkentAirService extends IntentService implements IntConst,StringConsts,ApiConsts {
    /**
     * Fetched again on every intent. Handlers use it for the connectivity check in checkInternet
     * and for every HTTP request.
     */
    private NetworkManager mNetworkManager;
    /**
     * Taken from the RECEIVER extra of the current intent. Every start, finish and error code of
     * the running handler goes here. IntentService handles intents one at a time on a single
     * worker thread, so these fields always describe the request being handled.
     */
    private ResultReceiver mResultReceiver;
    /**
     * Kept so the handlers can read their own action-specific extras without passing the Intent
     * around.
     */
    private Intent mIntent;

    public TashkentAirService() {
        // IntentService uses this name for its worker thread.
        super("TashkentAirService");
    }

    /**
     * Runs on the worker thread, one intent at a time. The three fields are assigned first because
     * every handler below reads them instead of taking parameters.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        mNetworkManager=NetworkManager.getInstance(this);
        mResultReceiver=intent.getParcelableExtra(RECEIVER);
        mIntent=intent;
        // An intent without SERVICE_ACTION yields -1. A code that matches no case runs no handler
        // and sends nothing to the receiver.
        int serviceAction=intent.getIntExtra(SERVICE_ACTION,-1);
        switch (serviceAction){
            case ACTION_FLIGHTS:
                updateFlightData();
                break;
            case ACTION_SCHEDULES:
                getSchedulesList();
                break;
            case ACTION_WEATHER:
                runWeatherUpdate();
                break;
            case ACTION_COMPANY:
                getCompanyList();
                break;
            case ACTION_ARTICLE:
                getArticleList();
                break;
            case ACTION_ADD_NOTIFY:
                runAddingNotify();
                break;
            case ACTION_REMOVE_NOTIFY:
                runRemovingNotify();
                break;
            // The city and emergency updates each send their own start code and their own finish
            // or error code, so the receiver gets two status sequences. Because runCityUpdate
            // returns normally even after an error, the emergency update still runs and makes its
            // own connectivity check.
            case ACTION_GET_CITIES:
                runCityUpdate();
                // no break: the city update is followed by the emergency update
            case ACTION_EMERGENCY:
                runEmergencyUpdate();
                break;
        }

    }

    /**
     * Refreshes cities, then weather, then schedules, then the requested flight list. Every
     * failure at any stage is sent as STATUS_FLIGHTS_UPDATE_ERROR, so only the RECEIVER_ERROR code
     * in the bundle tells the receiver what went wrong. The finish code is sent only when all four
     * stages pass.
     */
    private void updateFlightData(){
        DatabaseManager databaseManager=DatabaseManager.getInstance(this);

        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }else {
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_RUNNING,Bundle.EMPTY);
        }
        // Time in seconds sent to the city endpoint. It stays 1000 when the cities table is empty
        // or its last row's lastUpdate cannot be read.
        long dateLPref=1000;
        Cursor cursor=databaseManager.getAllRows("cities");
        // Only the last row's lastUpdate is read, and the value is taken as the time of the
        // previous city download.
        if (cursor.moveToLast()) {
            try {
                // The pattern has no zone, so the string is read in the device's default time
                // zone, and the resulting seconds depend on that zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date parsedDate = dateFormat.parse(CursorUtil.getCursorString(cursor, "lastUpdate"));
                // The Timestamp holds the same milliseconds as the parsed Date. Dividing by 1000
                // turns them into seconds, for example 5000 ms into 5. The catch takes any
                // Exception, so a null or malformed lastUpdate also leaves the default of 1000.
                Timestamp t = new Timestamp(parsedDate.getTime());
                dateLPref = t.getTime() / 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        // The request is MAIN_URL, then CITY_INFO, then the seconds value appended as text, for
        // example the default "1000".
        String urlData=MAIN_URL.concat(CITY_INFO).concat(String.valueOf(dateLPref));
        String jsonString=mNetworkManager.getJSONString(urlData);
        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }else {
            // A response that arrives but is flagged by isServerProblem is reported as
            // ERROR_SERVER_PROBLEM, separately from a null response, which means the request
            // itself failed.
            if (ParserManager.isServerProblem(jsonString)){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_SERVER_PROBLEM);
                mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                return;
            }
        }
        ArrayList<CityInfo> cityInfoList=ParserManager.getCities(jsonString);
        if (cityInfoList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }else {
            // An empty list keeps the stored cities as they are and moves on to the weather stage.
            // Only a non-empty list replaces the table.
            if (cityInfoList.size()==0){

            }else {
                // The whole table is cleared before inserting. If an insert returns -1, the
                // refresh stops with ERROR_INSERT_DB and the table keeps only the rows inserted
                // before it.
                databaseManager.clearTable("cities");
                for (CityInfo cityInfo : cityInfoList) {
                    long rowID=databaseManager.insertRow("cities", cityInfo.getContentValues());
                    if (rowID==-1){
                        itemData=new Bundle();
                        itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                        mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                        return;
                    }
                }
            }
        }

        // Connectivity is checked again between stages, so a connection lost mid-sequence is
        // reported as ERROR_NO_INTERNET_ACCESS rather than as a failed request.
        itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }
        boolean isNeedToUpdate=false;
        int dayDateFromBase=-1;

        // Weather is fetched only when the first row's day_today differs from today's day of the
        // month. An empty table leaves -1, which never equals a day from 1 to 31, so a fetch is
        // forced. For example, stored 14 against today's 15 triggers a download, and stored 15
        // skips it.
        cursor=databaseManager.getAllRows("weather");
        if (cursor.moveToFirst()){
            dayDateFromBase=CursorUtil.getCursorInt(cursor,"day_today");
        }
        cursor.close();
        if (dayDateFromBase!=Calendar.getInstance().get(Calendar.DAY_OF_MONTH)){
            isNeedToUpdate=true;
        }
        if (isNeedToUpdate){
            urlData=MAIN_URL.concat(WEATHER);
            jsonString=mNetworkManager.getJSONString(urlData);
            if (jsonString==null){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
                mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                return;
            }else {
                if (ParserManager.isServerProblem(jsonString)){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_SERVER_PROBLEM);
                    mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                    return;
                }
            }
            ArrayList<Weather> weatherList=ParserManager.getWeather(jsonString);
            if (weatherList==null){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
                mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                return;
            }else {
                // Unlike the city stage, this one clears the table even when the parsed list is
                // empty.
                databaseManager.clearTable("weather");
                for (Weather weather : weatherList) {
                    long rowID=databaseManager.insertRow("weather", weather.getContentValues());
                    if (rowID==-1){
                        itemData=new Bundle();
                        itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                        mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                        return;
                    }
                }
            }
        }

        itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }
        AppPreferenceManager appPreferenceManager=AppPreferenceManager.getInstance(this);
        String currentLang=appPreferenceManager.getLanguage();

        boolean isNeedUpdateSchedule=false;

        // Schedules are downloaded only when no row exists for the current language. Any matching
        // row skips this stage entirely.
        String selection="lang".concat(" = ?");
        String[] selectionArgs={currentLang};

        cursor=databaseManager.getAllRows("schedule",selection,selectionArgs);
        if (!cursor.moveToFirst()){
            isNeedUpdateSchedule=true;
        }
        cursor.close();

        if (isNeedUpdateSchedule){
            // The language code is appended directly to the SCHEDULES path.
            urlData=MAIN_URL.concat(SCHEDULES).concat(currentLang);
            jsonString=mNetworkManager.getJSONString(urlData);
            if (jsonString==null){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
                mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                return;
            }
            ArrayList<Schedule> scheduleList=ParserManager.getSchedules(jsonString);
            if (scheduleList==null){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
                mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                return;
            }else {
                selection="lang".concat(" = ?");
                String[] selectionArgs2={String.valueOf(currentLang)};
                databaseManager.clearTable("schedule",null,null);
                for (Schedule schedule : scheduleList) {
                    long rowID=databaseManager.insertRow("schedule", schedule.getContentValues());
                    if (rowID==-1){
                        itemData=new Bundle();
                        itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                        mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                        return;
                    }
                }
            }
        }

        itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }
        // Both extras are required. A missing one reads as -1 and stops the update with
        // ERROR_BAD_ARGUMENT. The URL parts below are computed first but used only after that
        // check passes.
        int typeLoad=mIntent.getIntExtra(ARGUMENT_FLIGHT_LOCAL,-1);
        int typeFlight=mIntent.getIntExtra(ARGUMENT_FLIGHT_ARRIVAL,-1);
        String departureString="departures";
        String arrivalString="arrivals";
        // A typeFlight of 0 selects departures and any other value selects arrivals. A typeLoad of
        // 0 adds nothing and any other value adds "uz". For example, typeFlight 1, typeLoad 0 and
        // language "en" give MAIN_URL + "arrivals" + "/" + "en".
        String flightMode=typeFlight==0 ? departureString:arrivalString;
        String localString=typeLoad==0 ? "":"uz";
        if (typeLoad==-1 || typeFlight==-1){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_BAD_ARGUMENT);
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }
        String urlPath=MAIN_URL.concat(flightMode).concat(localString).concat("/").concat(currentLang);
        jsonString=mNetworkManager.getJSONString(urlPath);
        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }else {
            // The flight response is checked with the lower-case variant of the server-problem
            // test, not the one used for cities and weather.
            if (ParserManager.isServerProblemLowerCase(jsonString)){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_SERVER_PROBLEM);
                mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                return;
            }
        }
        ArrayList<FlightInfo> flightInfoList=ParserManager.getFlightsInfo(jsonString);
        if (flightInfoList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
            return;
        }else {
            // Only rows with the same arrival and local pair are deleted, so the other cached
            // direction and locality lists stay intact while this one is replaced.
            selection="arrival".concat(" = ? and ").concat("local").concat(" = ?");
            String[] selectionArgs2={String.valueOf(typeFlight),String.valueOf(typeLoad)};
            databaseManager.clearTable("flights_info",selection,selectionArgs2);
            for (FlightInfo flightInfo : flightInfoList) {
                long rowID=databaseManager.insertRow("flights_info", flightInfo.getContentValues());
                if (rowID==-1){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_FLIGHTS_UPDATE_ERROR,itemData);
                    return;
                }
            }
        }

        // itemData is null here: the last connectivity check passed
        mResultReceiver.send(STATUS_FLIGHTS_UPDATE_FINISHED,itemData);
    }

    /**
     * Downloads the schedule for the current language unconditionally, unlike the stage in
     * updateFlightData that runs only when no rows exist. The order is the connectivity check, the
     * running code, fetch, parse, table replacement, then the finish code. There is no
     * server-problem test here, so only a null response or a null parse result counts as a
     * failure.
     */
    private void getSchedulesList(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_SCHEDULES_ERROR,itemData);
            return;
        }else {
            mResultReceiver.send(STATUS_SCHEDULES_RUNNING,Bundle.EMPTY);
        }
        AppPreferenceManager appPreferenceManager=AppPreferenceManager.getInstance(this);
        String currentLang=appPreferenceManager.getLanguage();
        String urlPath=MAIN_URL.concat(SCHEDULES).concat(currentLang);
        String jsonString=mNetworkManager.getJSONString(urlPath);
        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_SCHEDULES_ERROR,itemData);
            return;
        }
        ArrayList<Schedule> scheduleList=ParserManager.getSchedules(jsonString);
        if (scheduleList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_SCHEDULES_ERROR,itemData);
            return;
        }else {
            DatabaseManager databaseManager=DatabaseManager.getInstance(this);
            String selection="lang".concat(" = ?");
            String[] selectionArgs={String.valueOf(currentLang)};
            // The table is cleared before inserting even when the parsed list is empty. A failed
            // insert stops with ERROR_INSERT_DB.
            databaseManager.clearTable("schedule",null,null);
            for (Schedule schedule : scheduleList) {
                long rowID=databaseManager.insertRow("schedule", schedule.getContentValues());
                if (rowID==-1){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_SCHEDULES_ERROR,itemData);
                    return;
                }
            }
        }

        mResultReceiver.send(STATUS_SCHEDULES_FINISHED,Bundle.EMPTY);
    }

    /**
     * Three string extras drive this handler: the path fragment, the JSON key handed to the
     * parser, and the type value used to select the rows to replace. The URL is MAIN_URL, then the
     * fragment, then the current language.
     */
    private void getCompanyList(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_COMPANY_ERROR,itemData);
            return;
        }else {
            mResultReceiver.send(STATUS_COMPANY_RUNNING,Bundle.EMPTY);
        }

        String urlPath=mIntent.getStringExtra(ARGUMENT_COMPANY_URL);
        String jsonKey=mIntent.getStringExtra(ARGUMENT_COMPANY_JSON_ENTER);
        String type=mIntent.getStringExtra(ARGUMENT_COMPANY_TABLE_CONDITION);

        AppPreferenceManager appPreferenceManager=AppPreferenceManager.getInstance(this);
        String currentLang=appPreferenceManager.getLanguage();
        urlPath=MAIN_URL.concat(urlPath).concat(currentLang);
        String jsonString=mNetworkManager.getJSONString(urlPath);

        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_COMPANY_ERROR,itemData);
            return;
        }
        // The key from the intent tells the parser which part of the response holds the company
        // entries.
        ArrayList<Company> companyList=ParserManager.getCompany(jsonString,jsonKey);
        if (companyList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_COMPANY_ERROR,itemData);
            return;
        }else {
            DatabaseManager databaseManager=DatabaseManager.getInstance(this);
            // Only rows for the current language and the requested type are deleted, so company
            // lists of other types or languages stay cached while this one is replaced.
            String selection="lang".concat(" = ? AND ").concat("type")
                    .concat(" = ?");
            String[] selectionArgs={currentLang,type};
            databaseManager.clearTable("company",selection,selectionArgs);
            for (Company company : companyList) {
                long rowID=databaseManager.insertRow("company", company.getContentValues());
                if (rowID==-1){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_COMPANY_ERROR,itemData);
                    return;
                }
            }
        }
        mResultReceiver.send(STATUS_COMPANY_FINISHED,Bundle.EMPTY);
    }

    /**
     * Downloads articles for the current language. The language goes in a query parameter,
     * "?lang=" plus the code, rather than as a path suffix as in the other requests.
     */
    private void getArticleList(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_ARTICLE_ERROR,itemData);
            return;
        }else {
            mResultReceiver.send(STATUS_ARTICLE_RUNNING,Bundle.EMPTY);
        }

        AppPreferenceManager appPreferenceManager=AppPreferenceManager.getInstance(this);
        String currentLang=appPreferenceManager.getLanguage();
        String sentURL=MAIN_URL.concat(ARTICLES_URL).concat("?lang=").concat(currentLang);
        String jsonString=mNetworkManager.getJSONString(sentURL);

        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_ARTICLE_ERROR,itemData);
            return;
        }
        ArrayList<Article> articleList=ParserManager.getArticles(jsonString);
        if (articleList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_ARTICLE_ERROR,itemData);
            return;
        }else {

            DatabaseManager databaseManager=DatabaseManager.getInstance(this);
            String selection="lang".concat(" = ?");
            String[] selectionArgs={currentLang};
            // Only articles in the current language are removed before the new ones are inserted.
            databaseManager.clearTable("articles",selection,selectionArgs);
            for (Article article : articleList) {
                long rowID=databaseManager.insertRow("articles", article.getContentValues());
                if (rowID==-1){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_ARTICLE_ERROR,itemData);
                    return;
                }
            }
        }
        mResultReceiver.send(STATUS_ARTICLE_FINISHED,Bundle.EMPTY);

    }


    /**
     * Returns null when the network manager reports being online, and otherwise a new bundle
     * holding ERROR_NO_INTERNET_ACCESS. It sends nothing itself: callers treat a non-null result
     * as failure and send the bundle with their own error status.
     */
    private Bundle checkInternet(){
        Bundle itemData=null;
        if (!mNetworkManager.isOnline()){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_NO_INTERNET_ACCESS);
        }
        return itemData;
    }

    /**
     * Subscribes the device to push updates for one flight and records a local reminder. No
     * running code is sent: the receiver gets either an add error or the finish code.
     */
    private void runAddingNotify(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_ADD_NOTIFY_ERROR,itemData);
            return;
        }
        // A null or empty preferred language falls back to "ru", and that value is stored with the
        // reminder.
        String language=AppPreferenceManager.getInstance(this).getLanguage();
        if (language==null){
            language="ru";
        }else {
            if (language.equals("")){
                language="ru";
            }
        }
        String flightsId=mIntent.getStringExtra(EXTRA_FLIGHT_NAME);
        String flightsDirection=mIntent.getStringExtra(EXTRA_FLIGHT_DIRECTION);
        String flightsDate=mIntent.getStringExtra(EXTRA_FLIGHT_DATE);
        String flightsTime=mIntent.getStringExtra(EXTRA_FLIGHT_TIME);
        int flightsArrive=mIntent.getIntExtra(EXTRA_FLIGHT_ARRIVAL, 0);
        int flightsLocal=mIntent.getIntExtra(EXTRA_FLIGHT_LOCAL, 0);
        // A missing timestamp reads as 0 and is formatted as the start of the epoch in the
        // device's time zone.
        long flightsTimestamp=mIntent.getLongExtra(EXTRA_FLIGHT_TIMESTAMP, 0);
        Date dateStamp=new Date(flightsTimestamp);
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This formatted time is what the server receives. The local lookup below uses the raw
        // EXTRA_FLIGHT_DATE string instead.
        String date=dateFormat.format(dateStamp);
        String mode="departures";
        // Only an arrival flag of exactly 1 selects arrivals. A missing flag defaults to 0 and
        // gives departures.
        if (flightsArrive==1){
            mode="arrivals";
        }

        // A null or empty registration id from registerPhone stops the request with
        // ERROR_EMPTY_REG_ID before any server call is made.
        String regID=registerPhone();

        if (regID!=null){
            if (regID.equals("")){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_EMPTY_REG_ID);
                mResultReceiver.send(STATUS_ADD_NOTIFY_ERROR,itemData);
                return;
            }
        }else {
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_EMPTY_REG_ID);
            mResultReceiver.send(STATUS_ADD_NOTIFY_ERROR,itemData);
            return;
        }

        String jsonString=mNetworkManager.sendAddNotify(regID, flightsId, date, mode,String.valueOf(flightsLocal));

        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_ADD_NOTIFY_ERROR,itemData);
            return;
        }else {
            // A response that arrives but whose status parses as false is reported as ERROR_PUSH.
            boolean status=ParserManager.getNotifiStatus(jsonString);
            if (!status){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_PUSH);
                mResultReceiver.send(STATUS_ADD_NOTIFY_ERROR,itemData);
                return;
            }
        }

        DatabaseManager databaseManager=DatabaseManager.getInstance(this);

        String selection="flight_name = ? and flight_date = ? and flight_arrival = ? and flight_local = ?";
        String[] selectionArgs={flightsId,flightsDate,String.valueOf(flightsArrive),String.valueOf(flightsLocal)};
        // The four columns identify one reminder. When a matching row already exists, nothing is
        // inserted and the finish code is still sent, so repeated requests do not create duplicate
        // rows.
        Cursor cursor=databaseManager.getAllRows("reminds",selection,selectionArgs);
        if (!cursor.moveToFirst()){
            Remind remind=new Remind();
            remind.setFlightName(flightsId);
            remind.setFlightDirection(flightsDirection);
            remind.setFlightArrival(flightsArrive);
            remind.setFlightLocal(flightsLocal);
            remind.setFlightDate(flightsDate);
            remind.setFlightTime(flightsTime);
            remind.setLang(language);
            remind.setActive(1);
            remind.setTimestamp(flightsTimestamp);
            // A new reminder is stored active, with type 0, and keeps the original millisecond
            // timestamp.
            remind.setType(0);

            long rowID=databaseManager.insertRow("reminds",remind.getContentValues());
            if (rowID==-1){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                mResultReceiver.send(STATUS_ADD_NOTIFY_ERROR,itemData);
                // The cursor is closed before this early return because the normal close below is
                // skipped.
                cursor.close();
                return;
            }
        }
        cursor.close();
        mResultReceiver.send(STATUS_ADD_NOTIFY_FINISHED,Bundle.EMPTY);
    }

    /**
     * Unsubscribes the device from one flight on the server, then deletes the matching local
     * reminder. It uses the same extras, date formatting, mode choice and registration check as
     * runAddingNotify.
     */
    private void runRemovingNotify(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_REMOVE_NOTIFY_ERROR,itemData);
            return;
        }

        String flightsId=mIntent.getStringExtra(EXTRA_FLIGHT_NAME);
        String flightsDirection=mIntent.getStringExtra(EXTRA_FLIGHT_DIRECTION);
        String flightsDate=mIntent.getStringExtra(EXTRA_FLIGHT_DATE);
        String flightsTime=mIntent.getStringExtra(EXTRA_FLIGHT_TIME);
        int flightsArrive=mIntent.getIntExtra(EXTRA_FLIGHT_ARRIVAL, 0);
        int flightsLocal=mIntent.getIntExtra(EXTRA_FLIGHT_LOCAL, 0);
        long flightsTimestamp=mIntent.getLongExtra(EXTRA_FLIGHT_TIMESTAMP, 0);

        Date dateStamp=new Date(flightsTimestamp);
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=dateFormat.format(dateStamp);


        String mode="departures";
        if (flightsArrive==1){
            mode="arrivals";
        }

        String regID=registerPhone();

        if (regID!=null){
            if (regID.equals("")){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_EMPTY_REG_ID);
                mResultReceiver.send(STATUS_REMOVE_NOTIFY_ERROR,itemData);
                return;
            }
        }else {
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_EMPTY_REG_ID);
            mResultReceiver.send(STATUS_REMOVE_NOTIFY_ERROR,itemData);
            return;
        }
        String jsonString=mNetworkManager.sendRemoveNotify(regID,flightsId,date,mode,String.valueOf(flightsLocal));


        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_REMOVE_NOTIFY_ERROR,itemData);
            return;
        }else {
            boolean status=ParserManager.getNotifiStatus(jsonString);
            if (!status){
                itemData=new Bundle();
                itemData.putInt(RECEIVER_ERROR,ERROR_PUSH);
                mResultReceiver.send(STATUS_REMOVE_NOTIFY_ERROR,itemData);
                return;
            }
        }


        String selection="flight_name = ? and flight_date = ? and flight_arrival = ? and flight_local = ?";
        String[] selectionArgs={flightsId,flightsDate,String.valueOf(flightsArrive),String.valueOf(flightsLocal)};
        DatabaseManager databaseManager=DatabaseManager.getInstance(this);
        // The row is deleted only after the server confirms the removal. The result of deleteRow
        // is compared with -1, and that case is reported with ERROR_INSERT_DB.
        long rowID=databaseManager.deleteRow("reminds",selection,selectionArgs);
        if (rowID==-1){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
            mResultReceiver.send(STATUS_REMOVE_NOTIFY_ERROR,itemData);
            return;
        }
        // Success is reported as STATUS_NOTIFY_DONE, not a remove-specific finish code, so
        // receivers must listen for this code.
        mResultReceiver.send(STATUS_NOTIFY_DONE,Bundle.EMPTY);
    }

    /**
     * Downloads weather unconditionally, without the day-of-month test used in updateFlightData,
     * and clears and refills the table. A null response or a null parse result is the only failure
     * besides connectivity and inserts.
     */
    private void runWeatherUpdate(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            mResultReceiver.send(STATUS_WEATHER_ERROR,itemData);
            return;
        }else {
            mResultReceiver.send(STATUS_WEATHER_RUNNING,Bundle.EMPTY);
        }

        String urlData=MAIN_URL + WEATHER;
        String jsonString=mNetworkManager.getJSONString(urlData);
        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_WEATHER_ERROR,itemData);
            return;
        }
        ArrayList<Weather> weatherList=ParserManager.getWeather(jsonString);
        if (weatherList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_WEATHER_ERROR,itemData);
            return;
        }else {
            DatabaseManager databaseManager=DatabaseManager.getInstance(this);
            databaseManager.clearTable("weather");
            for (Weather weather : weatherList) {
                long rowID=databaseManager.insertRow("weather", weather.getContentValues());
                if (rowID==-1){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_WEATHER_ERROR,itemData);
                    return;
                }
            }
        }
        mResultReceiver.send(STATUS_WEATHER_FINISHED,Bundle.EMPTY);
    }

    /**
     * Refreshes the city table from a time supplied by the caller. With no connection, it copies
     * the caller's first-load flag into the error bundle and sends STATUS_CITY_ERROR_INTERNET.
     * Later failures use STATUS_CITY_ERROR instead.
     */
    private void runCityUpdate(){
        Bundle itemData= checkInternet();
        if (itemData!=null){
            boolean b=mIntent.getBooleanExtra(EXTRA_FLIGHT_FIRST_LOAD_BOOL,false);

            itemData.putBoolean(EXTRA_FLIGHT_FIRST_LOAD_BOOL, b);
            mResultReceiver.send(STATUS_CITY_ERROR_INTERNET,itemData);
            return;
        }else {
            mResultReceiver.send(STATUS_CITY_RUNNING,Bundle.EMPTY);
        }
        // The caller passes milliseconds and the endpoint receives seconds. The default of 10000
        // ms becomes 10.
        long dateLPref=mIntent.getLongExtra(EXTRA_FLIGHT_FIRST_LOAD, 10000L);
        dateLPref=dateLPref/1000L;

        String sentURL=MAIN_URL + CITY_INFO + String.valueOf(dateLPref);
        String jsonString=mNetworkManager.getJSONString(sentURL);
        if (jsonString==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_CITY_ERROR,itemData);
            return;
        }
        ArrayList<CityInfo> cityInfoList=ParserManager.getCities(jsonString);
        if (cityInfoList==null){
            itemData=new Bundle();
            itemData.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_CITY_ERROR,itemData);
            return;
        }else if (cityInfoList.size()==0){
            mResultReceiver.send(STATUS_CITY_FINISHED,Bundle.EMPTY);
            return;
        }else {
            DatabaseManager databaseManager=DatabaseManager.getInstance(this);
            databaseManager.clearTable("cities");
            for (CityInfo cityInfo : cityInfoList) {
                long rowID=databaseManager.insertRow("cities", cityInfo.getContentValues());
                if (rowID==-1){
                    itemData=new Bundle();
                    itemData.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_CITY_ERROR,itemData);
                    return;
                }
            }
        }

        mResultReceiver.send(STATUS_CITY_FINISHED,Bundle.EMPTY);

    }

    /**
     * Asks the country endpoint for emergency entries newer than the stored lastUpdate. An empty
     * result keeps the current table, and a non-empty one replaces it.
     */
    private void runEmergencyUpdate(){
        Bundle bundle= checkInternet();
        if (bundle!=null){
            mResultReceiver.send(STATUS_EMERGENCY_ERROR,bundle);
            return;
        }else {
            mResultReceiver.send(STATUS_EMERGENCY_RUNNING,Bundle.EMPTY);
        }
        DatabaseManager databaseManager=DatabaseManager.getInstance(this);
        // Stays 1000 when the emergency table is empty or its date does not parse.
        long dateLastUpdate=1000;
        Date parsedDate;
        Timestamp t;


        Cursor cursor=databaseManager.getAllRows("emergency");
        // moveToFirst only confirms the table is non-empty, and moveToLast then selects the row
        // whose lastUpdate is used.
        if (cursor.moveToFirst()){
            cursor.moveToLast();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            parsedDate = null;
            // A date that does not parse leaves the value at 1000, as for an empty table.
            try {
                parsedDate = dateFormat.parse(CursorUtil.getCursorString(cursor, "lastUpdate"));
                t = new Timestamp(parsedDate.getTime());
                // The value stays in milliseconds, whereas the city requests divide theirs down to
                // seconds.
                dateLastUpdate = t.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        String urlData=MAIN_URL + COUNTRY_INFO + String.valueOf(dateLastUpdate);
        String jsonString=mNetworkManager.getJSONString(urlData);
        if (jsonString==null){
            bundle=new Bundle();
            bundle.putInt(RECEIVER_ERROR,ERROR_INTERNET_PROBLEM);
            mResultReceiver.send(STATUS_EMERGENCY_ERROR,bundle);
            return;
        }
        ArrayList<Emergency> emergencyArrayList=ParserManager.getEmergencies(jsonString);
        if (emergencyArrayList==null){
            bundle=new Bundle();
            bundle.putInt(RECEIVER_ERROR,ERROR_API_VALUE_NULL);
            mResultReceiver.send(STATUS_EMERGENCY_ERROR,bundle);
            return;
        }else if (emergencyArrayList.size()==0){

        }else {
            databaseManager.clearTable("emergency");
            for (Emergency emergency : emergencyArrayList) {
                long rowID=databaseManager.insertRow("emergency", emergency.getContentValues());
                if (rowID==-1){
                    bundle=new Bundle();
                    bundle.putInt(RECEIVER_ERROR,ERROR_INSERT_DB);
                    mResultReceiver.send(STATUS_EMERGENCY_ERROR,bundle);
                    return;
                }
            }
        }

        mResultReceiver.send(STATUS_EMERGENCY_FINISHED,Bundle.EMPTY);

    }

    /**
     * Returns the stored registration id when it is non-empty. Otherwise it registers with
     * GoogleCloudMessaging, stores the new id and returns it. An IOException or
     * NullPointerException during registration returns null, which callers report as
     * ERROR_EMPTY_REG_ID.
     */
    private String registerPhone(){
        String regID=null;
        AppPreferenceManager appPreferenceManager=AppPreferenceManager.getInstance(this);
        regID=appPreferenceManager.getRegistrationId();
        if (regID==null){
            GoogleCloudMessaging googleCloudMessaging=GoogleCloudMessaging.getInstance(this);
            try {
                // register makes a blocking network call, which is possible here because handlers
                // run on the IntentService worker thread.
                regID = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");
                // Saving the id lets later reminder requests skip registration.
                appPreferenceManager.setRegistrationId(regID);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }catch (NullPointerException e){
                e.printStackTrace();
                return null;
            }

        }else if (regID.equals("")){
            GoogleCloudMessaging googleCloudMessaging=GoogleCloudMessaging.getInstance(this);
            try {
                regID = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");
                appPreferenceManager.setRegistrationId(regID);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }catch (NullPointerException e){
                e.printStackTrace();
                return null;
            }
        }
        return regID;
    }
}
