/*
 * Builds the flight board for one arrival flag and one local flag. loadInBackground walks
 * flights_info by timestamp and marks each flight with its stored reminder. For flights without
 * destination coordinates it resolves the city's translated name, coordinates, image path and
 * weather from the cities and weather tables. addPinnedDates then inserts a date header wherever
 * the date changes, and banners are placed into the list. The result mixes FlightInfo rows, header
 * FlightInfo objects and Banner objects.
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;

import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.managers.NetworkManager;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.CityInfo;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.models.Weather;
import com.eltanix.air.utils.CursorUtil;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class FlightListLoader extends BannerSuperclassLoader {

    private int mLocal;
    private int mArrival;
    private NetworkManager mNetworkManager;
    private Context mContext;

    public FlightListLoader(Context context, int arrival, int local) {
        super(context);

        mArrival = arrival;
        mLocal = local;
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);

    }

    @Override
    public ArrayList<Object> loadInBackground() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);


        String where = "arrival = ? and local = ?";
        String selectionArgs[] = new String[2];
        selectionArgs[0] = String.valueOf(mArrival);
        selectionArgs[1] = String.valueOf(mLocal);
        // Ordered by timestamp so that flights of one date sit together, which addPinnedDates
        // relies on for one header per date.
        Cursor c = databaseManager.getAllRows("flights_info", where, selectionArgs,
                "timestamp", true, false);

        ArrayList<FlightInfo> flights = new ArrayList<>();
        ArrayList<Object> result;
        if (c.moveToFirst() && c.getCount() > 0) {
            do {
                FlightInfo info = new FlightInfo(c);

                // A reminder is matched on name, date, arrival and local; GcmMessageHandler
                // deletes such a row when a push for the flight arrives.
                String where2 = "flight_name = ? and flight_date = ? and flight_arrival = ? and flight_local = ?";

                String selectionArgs2[] = new String[4];
                selectionArgs2[0] = info.getFlight();
                selectionArgs2[1] = info.getDate();
                selectionArgs2[2] = String.valueOf(info.getArrival());
                selectionArgs2[3] = String.valueOf(info.getLocal());
                Cursor remindCursor = databaseManager.getAllRows("reminds", where2, selectionArgs2);

                // With a reminder row, its timestamp becomes the notification time and type 1
                // marks it as a local notification; without one, the flight shows with
                // notifications off.
                if (remindCursor.moveToFirst()) {
                    info.setNotificationTime(CursorUtil.getCursorLong(remindCursor, "timestamp"));
                    info.setNotificationEnabled(true);
                    info.setIsLocalNotification(CursorUtil.getCursorInt(remindCursor, "type") == 1);
                } else {
                    info.setNotificationEnabled(false);
                }

                flights.add(info);
                remindCursor.close();


                // The destination lookup runs only when the row gave no coordinates; once it runs,
                // the flight always gets a LatLng, which is 0,0 when the city is not found.
                if (info.getDstLatLng() == null) {

                    where = "name = ?";
                    // Reuses the outer where variable, which is free because the flights_info
                    // query has already run.
                    String[] selectionArgs1 = null;

                    // Some direction spellings differ from the city names stored in cities, so
                    // each of these spellings, compared ignoring case, is mapped to the stored
                    // name.
                    if(info.getDirection().equalsIgnoreCase("st-peterburg")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "St. Petersburg";
                    }
                    if(info.getDirection().equalsIgnoreCase("ekaterinburg")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Yekaterinburg";
                    }
                    if(info.getDirection().equalsIgnoreCase("kuala lumpur")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Kuala-Lumpur";
                    }
                    if(info.getDirection().equalsIgnoreCase("rostov")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Rostov-on-Don";
                    }
                    if(info.getDirection().equalsIgnoreCase("tel aviv")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Tel-Aviv";
                    }
                    if(info.getDirection().equalsIgnoreCase("minvodi")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Mineralnye Vody";
                    }
                    if(info.getDirection().equalsIgnoreCase("bukhara")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Buxoro";
                    }
                    if(info.getDirection().equalsIgnoreCase("khabarovsk")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Chabarovsk";
                    }
                    if(info.getDirection().equalsIgnoreCase("volgogtad")){
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = "Volgograd";
                    }

                    // Any other direction is title-cased: the first character is kept and the rest
                    // is lowercased, so "ALMATY" becomes "Almaty".
                    if (selectionArgs1 == null) {
                        selectionArgs1 = new String[1];
                        selectionArgs1[0] = info.getDirection().substring(0, 1) + info.getDirection().toLowerCase().substring(1);
                    }

                    // The first lookup finds the row by that name; its id then finds the row in
                    // the user's language.
                    Cursor cityCursor = databaseManager.getAllRows("cities", where, selectionArgs1);


                    if (cityCursor.moveToFirst()) {
                        CityInfo cityEng = new CityInfo(cityCursor);
                        cityCursor.close();

                        where = "id = ? AND lang = ?";
                        selectionArgs2 = new String[2];
                        selectionArgs2[0] = String.valueOf(cityEng.getId());
                        selectionArgs2[1] = AppPreferenceManager.getInstance(mContext).getLanguage();

                        cityCursor = databaseManager.getAllRows("cities", where, selectionArgs2);
                        // A city with no row in the user's language keeps the row found by name.
                        CityInfo city = cityCursor.moveToFirst() ? new CityInfo(cityCursor) : cityEng;
                        cityCursor.close();

                        where = "city_id = ?";

                        String[] selectionArgs3 = new String[1];
                        selectionArgs3[0] = String.valueOf(city.getId());
                        // Weather rows are keyed by the id of the city row chosen above.
                        Cursor weatherCursor = databaseManager.getAllRows("weather", where, selectionArgs3);
                        if (weatherCursor.moveToFirst()) {
                            Weather w = new Weather(weatherCursor);
                            // A flight whose timestamp is today uses today's temperature and sky,
                            // and any other flight uses tomorrow's; the temperature is truncated
                            // to int.
                            if (StringUtil.isToday(info.getTimestamp())) {
                                info.setWeather((int) w.getTempToday());
                                info.setWeatherDesc(w.getSkyToday());
                            } else {
                                info.setWeather((int) w.getTempTomorrow());
                                info.setWeatherDesc(w.getSkyTomorrow());
                            }
                        } else {
                            // -10000 is stored when the city has no weather row, the same value
                            // the unknown-city branch sets.
                            info.setWeather(-10000);
                        }

                        weatherCursor.close();

                        info.setDirectionTranslate(city.getName());
                        info.setDstLatLng(new LatLng(city.getLat(), city.getLon()));
                        // The image address joins a fixed base with the city's img path.
                        info.setImgAddress("http://air.example" + city.getImg());
                    } else {
                        // For an unknown city, the flight keeps its untranslated direction, 0,0
                        // coordinates and only the base image address.
                        cityCursor.close();
                        info.setWeather(-10000);
                        info.setDirectionTranslate(info.getDirection());
                        info.setDstLatLng(new LatLng(0, 0));
                        info.setImgAddress("http://air.example");
                    }


                }

            } while (c.moveToNext());
        }
        c.close();


        // An empty board returns an empty list without fetching banners.
        if (flights.size() == 0) {
            result = new ArrayList<>();
        } else {

            result = addPinnedDates(flights);

            ArrayList<Banner> banners = getBanners();

            if (banners != null && banners.size() != 0) {
                // Placement matches CompanyLoader, except that a middle banner goes to index 7 at
                // most: 9 items put it at 7, and 6 items put it at the end.
                for (Banner banner : banners) {
                    if (banner.getPosition().equals("top")) {
                        result.add(0, banner);
                    } else if (banner.getPosition().equals("middle") && result.size() > 5) {
                        result.add(Math.min(7, result.size()), banner);
                    } else if (banner.getPosition().equals("bottom") && result.size() > 10) {
                        result.add(result.size(), banner);
                    }
                }
            }
        }

        return result;

    }

    /**
     * Adds a header before each change of date, carrying that date and the timestamp of its first
     * flight with group set. Dates a, a, b become H(a), f1, f2, H(b), f3.
     */
    private ArrayList<Object> addPinnedDates(ArrayList<FlightInfo> flights) {
        ArrayList<Object> resultList = new ArrayList<>();
        if (flights.size() > 0) {
            String prevDate = "";

            for (FlightInfo flight : flights) {
                if (!prevDate.equals(flight.getDate())) {
                    FlightInfo f = new FlightInfo();
                    f.setDate(flight.getDate());


                    f.setTimestamp(flight.getTimestamp());
                    f.setGroup(true);

                    resultList.add(f);

                    resultList.add(flight);
                    prevDate = flight.getDate();
                } else {
                    resultList.add(flight);
                }
            }
        }
        return resultList;
    }
}
