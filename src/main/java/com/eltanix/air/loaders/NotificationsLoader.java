/*
 * Builds the list for reminded flights: each row of the reminds table is matched to its flight
 * row, then given the destination city's localized name, coordinates, image path and weather. The
 * flights are then interleaved with date header entries. loadInBackground does every database read
 * on the loader's background thread and passes the finished flight list to addPinnedDates, which
 * keeps the flight order and inserts the headers. The result holds two kinds of FlightInfo: real
 * flights, and headers marked with setGroup(true).
 */
package com.eltanix.air.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.CityInfo;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.models.Remind;
import com.eltanix.air.models.Weather;
import com.eltanix.air.utils.StringUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Loads the reminded flights from the DB, grouped under date headers
 */
public class NotificationsLoader extends AsyncTaskLoader<ArrayList<Object>> {

    private Context mContext;

    public NotificationsLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        DatabaseManager dbManager = DatabaseManager.getInstance(mContext);

        Cursor remindsCursor = dbManager.getAllRows("reminds");
        ArrayList<FlightInfo> flightList = new ArrayList<>();
        // An empty reminds table skips the loop, so the result is an empty list rather than null.
        if (remindsCursor.moveToFirst() && remindsCursor.getCount() > 0) {
            do {
                // Each remind names its flight by name, date, arrival and local, and all four must
                // match for a flights_info row to be used.
                Remind remind = new Remind(remindsCursor);
                String where = "flight = ? AND date = ? AND arrival = ? AND local = ?";
                String[] whereArgs = {
                        String.valueOf(remind.getFlightName()),
                        String.valueOf(remind.getFlightDate()),
                        String.valueOf(remind.getFlightArrival()),
                        String.valueOf(remind.getFlightLocal())
                };
                boolean[] colArg={true};
                String[] orderByCol={"timestamp"};
                Cursor flightsInfoCursor = dbManager.getAllRows("flights_info", where, whereArgs,orderByCol,colArg);
                // Only the first matching row is used. A remind with no matching flight is skipped
                // and adds nothing to the list.
                if (flightsInfoCursor.moveToFirst()) {
                    FlightInfo fi = new FlightInfo(flightsInfoCursor);
                    fi.setNotificationEnabled(true);
                    // The remind's own timestamp becomes the notification time. It is separate
                    // from the flight's timestamp, which picks the forecast below.
                    fi.setNotificationTime(remind.getTimestamp());

                    where = "name = ?";
                    // Directions whose spelling differs from the name column of the cities table
                    // are mapped by hand. The checks are independent, but each compares against a
                    // different string, so at most one can match.
                    String[] whereArgs2 = null;
                    if (fi.getDirection().equalsIgnoreCase("st-peterburg")) {
                        whereArgs2 = new String[]{"St. Petersburg"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("ekaterinburg")) {
                        whereArgs2 = new String[]{"Yekaterinburg"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("kuala lumpur")) {
                        whereArgs2 = new String[]{"Kuala-Lumpur"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("rostov")) {
                        whereArgs2 = new String[]{"Rostov-on-Don"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("tel aviv")) {
                        whereArgs2 = new String[]{"Tel-Aviv"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("minvodi")) {
                        whereArgs2 = new String[]{"Mineralnye Vody"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("bukhara")) {
                        whereArgs2 = new String[]{"Buxoro"};
                    }
                    if (fi.getDirection().equalsIgnoreCase("khabarovsk")) {
                        whereArgs2 = new String[]{"Chabarovsk"};
                    }
                    // Any other direction keeps its first character as is and lowercases the rest,
                    // so "ROME" becomes "Rome", while an all-lowercase direction keeps its
                    // lowercase first letter.
                    if (whereArgs2 == null) {
                        whereArgs2 = new String[]{fi.getDirection().substring(0, 1) + fi.getDirection().toLowerCase().substring(1)};
                    }

                    // This first lookup is by name only, to find the city's id; the id then
                    // selects the row in the app language.
                    Cursor cityCursor = dbManager.getAllRows("cities", where, whereArgs2);
                    if (cityCursor.moveToFirst()) {
                        CityInfo ci = new CityInfo(cityCursor);
                        cityCursor.close();

                        where = "id = ? AND lang = ?";
                        String[] whereArgs3 = {
                                String.valueOf(ci.getId()),
                                AppPreferenceManager.getInstance(mContext).getLanguage()
                        };

                        // This re-reads the city by id in the current app language, so the name,
                        // coordinates and image set below come from the localized row, when there
                        // is one.
                        cityCursor = dbManager.getAllRows("cities", where, whereArgs3);
                        if (cityCursor.moveToFirst()) ci = new CityInfo(cityCursor);
                        cityCursor.close();

                        where = "city_id = ?";
                        String[] whereArgs4 = {
                                String.valueOf(ci.getId())
                        };
                        // Weather is keyed by the id of whichever city row was kept. A city
                        // without a weather row gets a default Weather object, so the flight is
                        // still listed.
                        Cursor weatherCursor = dbManager.getAllRows("weather", where, whereArgs4);
                        Weather weather;
                        if (weatherCursor.moveToFirst()) {
                            weather = new Weather(weatherCursor);
                        } else {
                            weather = new Weather();
                        }

                        // The flight's timestamp, not the remind's, chooses between the forecasts:
                        // any flight that StringUtil.isToday rejects gets tomorrow's values. The
                        // cast to int drops any fraction of the temperature.
                        if (StringUtil.isToday(fi.getTimestamp())) {
                            fi.setWeather((int) weather.getTempToday());
                            fi.setWeatherDesc(weather.getSkyToday());
                        } else {
                            fi.setWeather((int) weather.getTempTomorrow());
                            fi.setWeatherDesc(weather.getSkyTomorrow());
                        }
                        weatherCursor.close();

                        fi.setDirectionTranslate(ci.getName());
                        fi.setDstLatLng(new LatLng(ci.getLat(), ci.getLon()));
                        fi.setImgAddress("http://air.example" + ci.getImg());
                    } else {
                        // When no city matches the name, the flight is still listed with
                        // fallbacks: the weather gets the fixed value -10000, the untranslated
                        // direction is shown and the coordinates are 0,0.
                        cityCursor.close();
                        fi.setWeather(-10000);
                        fi.setDirectionTranslate(fi.getDirection());
                        fi.setDstLatLng(new LatLng(0, 0));
                        fi.setImgAddress("http://air.example");
                    }
                    flightList.add(fi);
                }
                flightsInfoCursor.close();
            } while (remindsCursor.moveToNext());
        }
        remindsCursor.close();
        ArrayList<Object> flightsList = addPinnedDates(flightList);
        return flightsList;
    }

    /**
     * Adds a header before each run of equal dates, comparing each flight only with the previous
     * one. For dates A, A, B the result is [header A, A1, A2, header B, B1], and a date that
     * reappears after another date gets a second header. Each header carries its run's date and
     * the timestamp of the run's first flight. An empty input returns an empty list.
     */
    private ArrayList<Object> addPinnedDates(ArrayList<FlightInfo> flightList) {
        ArrayList<Object> formattedList = new ArrayList<>();
        if (flightList.size() > 0) {
            String date = "";
            for (FlightInfo flightInfo : flightList) {
                if (!date.equals(flightInfo.getDate())) {
                    FlightInfo fi = new FlightInfo();
                    fi.setDate(flightInfo.getDate());
                    fi.setTimestamp(flightInfo.getTimestamp());
                    fi.setGroup(true);
                    formattedList.add(fi);
                    formattedList.add(flightInfo);
                    date = flightInfo.getDate();
                } else {
                    formattedList.add(flightInfo);
                }
            }
        }
        return formattedList;
    }

}
