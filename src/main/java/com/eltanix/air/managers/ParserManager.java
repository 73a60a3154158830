/*
 * Turns JSON response strings into model objects: lists of flights, schedules, banners, companies,
 * articles, cities, emergency numbers and weather, plus a few status flags and one update record.
 * Every method is static and keeps no state. Each parses the whole string into a JSONObject, takes
 * one named top-level array, and copies each element's fields into a fresh model, using the
 * inherited COLUMN_ constants as JSON keys. The list parsers return null on null or empty input
 * and on any JSONException, so one bad element discards the whole batch, while an empty array
 * yields an empty list. The status checks instead fall back to a fixed boolean.
 */
package com.eltanix.air.managers;

import com.eltanix.air.TablesColumns;
import com.eltanix.air.models.Article;
import com.eltanix.air.models.Banner;
import com.eltanix.air.models.CityInfo;
import com.eltanix.air.models.Company;
import com.eltanix.air.models.Emergency;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.models.Schedule;
import com.eltanix.air.models.Update;
import com.eltanix.air.models.Weather;
import com.eltanix.air.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending TablesColumns lets the COLUMN_ constants be used unqualified. The same names act as
 * JSON keys here, so renaming a constant also changes which server field is read.
 */
public class ParserManager extends TablesColumns {

    /**
     * Reads the "flights" array. For example, {"flights":[]} gives an empty list, while {} gives
     * null because getJSONArray throws on the missing key.
     */
    public static ArrayList<FlightInfo> getFlightsInfo(String data) {
        ArrayList<FlightInfo> flightInfos;
        if (data != null && !data.equals("")) {
            flightInfos = new ArrayList<>();
            // The time is taken once, before the loop, so every flight parsed from one response
            // carries the same lastUpdate value.
            long lastUpdateDate = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray flightJsonArray = json.getJSONArray("flights");
                for (int i = 0; i < flightJsonArray.length(); i++) {
                    FlightInfo flightInfo = new FlightInfo();
                    flightInfo.setId(flightJsonArray.getJSONObject(i).getInt(COLUMN_FLIGHT_INFO_ID));
                    // The flight code is stored as returned by StringUtil.addDash rather than as
                    // sent, so any lookup by flight code has to go through the same call.
                    flightInfo.setFlight(StringUtil.addDash(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_FLIGHT)));
                    flightInfo.setDirection(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_DIRECTION));
                    flightInfo.setStatus(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_STATUS));
                    flightInfo.setLang(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_LANG));
                    flightInfo.setStatusCode(flightJsonArray.getJSONObject(i).getInt(COLUMN_FLIGHT_INFO_STATUS_CODE));
                    flightInfo.setLocal(flightJsonArray.getJSONObject(i).getInt(COLUMN_FLIGHT_INFO_LOCAL));
                    flightInfo.setArrival(flightJsonArray.getJSONObject(i).getInt(COLUMN_FLIGHT_INFO_ARRIVAL));
                    flightInfo.setType(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_TYPE));
                    flightInfo.setDate(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_DATE));
                    flightInfo.setTime(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_TIME));
                    flightInfo.setLogo(flightJsonArray.getJSONObject(i).getString(COLUMN_FLIGHT_INFO_LOGO));
                    // The multiplication stays in long arithmetic. For example, 1700000000 becomes
                    // 1700000000000, which is the same scale as the System.currentTimeMillis value
                    // stored in lastUpdate.
                    flightInfo.setTimestamp(flightJsonArray.getJSONObject(i).getLong(COLUMN_FLIGHT_INFO_TIMESTAMP) * 1000L);
                    flightInfo.setLastUpdate(lastUpdateDate);

                    flightInfos.add(flightInfo);
                }
            } catch (JSONException e) {
                // This catch covers the parse, the array lookup and every field read. A single
                // missing or mistyped key in any element therefore nulls the whole result, not
                // just that element.
                e.printStackTrace();
                flightInfos = null;
            }
        } else {
            flightInfos = null;
        }

        return flightInfos;
    }

    /**
     * Reads the singular "flight" array, unlike getFlightsInfo, which reads "flights". Null or
     * empty input, or any parse failure, returns null.
     */
    public static ArrayList<Schedule> getSchedules(String data) {
        ArrayList<Schedule> schedules;
        if (data != null && !data.equals("")) {
            schedules = new ArrayList<>();
            // One device timestamp covers the whole batch. It is stored as localUpdateTime,
            // separate from the server-sent lastUpdate string read further down.
            long lastUpdateTime = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray flightJsonArray = json.getJSONArray("flight");
                for (int i = 0; i < flightJsonArray.length(); i++) {
                    Schedule schedule = new Schedule();
                    schedule.setId(flightJsonArray.getJSONObject(i).getInt(COLUMN_SCHEDULE_ID));
                    schedule.setLang(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_LANG));
                    schedule.setDestination(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_DESTINATION));
                    // This reads the key "from", since substring(0, 4) of COLUMN_SCHEDULE_FROM
                    // ("from_") is "from". Changing the column or the bounds changes the key.
                    schedule.setFrom(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_FROM.substring(0, 4)));
                    schedule.setAircraft(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_AIRCRAFT));
                    // The day and time fields arrive as JSON arrays and are flattened by
                    // StringUtil.arrayToString. If the server sends a plain string instead,
                    // getJSONArray throws and the whole schedule list becomes null.
                    schedule.setDayArrival(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray(COLUMN_SCHEDULE_DAY_ARRIVAL)));
                    schedule.setFlightNumber(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_FLIGHT_NUMBER));
                    schedule.setTimeDeparture(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray(COLUMN_SCHEDULE_TIME_DEPARTURE)));
                    schedule.setTimeArrival(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray(COLUMN_SCHEDULE_TIME_ARRIVAL)));
                    // lastUpdate is kept exactly as the server's string and is never compared with
                    // the device time recorded in localUpdateTime.
                    schedule.setLastUpdate(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_LAST_UPDATE));
                    schedule.setStatus(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_STATUS));
                    schedule.setDayDeparture(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray(COLUMN_SCHEDULE_DAY_DEPARTURE)));
                    schedule.setCreated(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_CREATED));
                    schedule.setCompany(flightJsonArray.getJSONObject(i).getString(COLUMN_SCHEDULE_COMPANY));
                    schedule.setLocal(flightJsonArray.getJSONObject(i).getInt(COLUMN_SCHEDULE_LOCAL));
                    schedule.setLocalUpdateTime(lastUpdateTime);

                    schedules.add(schedule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                schedules = null;
            }
        } else {
            schedules = null;
        }

        return schedules;
    }

    /**
     * Banners carry no id and no timestamp. Every field is a string passed through replaceAll
     * before storing, so the stored values never contain backslashes, brackets or quotes.
     */
    public static ArrayList<Banner> getBanners(String data) {
        ArrayList<Banner> banners;
        if (data != null && !data.equals("")) {
            banners = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray bannerJsonArray = json.getJSONArray("banners");
                for (int i = 0; i < bannerJsonArray.length(); i++) {
                    Banner banner = new Banner();
                    banner.setImg(replaceAll(bannerJsonArray.getJSONObject(i).getString(COLUMN_BANNER_IMG)));
                    banner.setPhone(replaceAll(bannerJsonArray.getJSONObject(i).getString(COLUMN_BANNER_PHONE)));
                    banner.setPosition(replaceAll(bannerJsonArray.getJSONObject(i).getString(COLUMN_BANNER_POSITION)));
                    banner.setPrevImg(replaceAll(bannerJsonArray.getJSONObject(i).getString(COLUMN_BANNER_PREV_IMG)));
                    banner.setUrl(replaceAll(bannerJsonArray.getJSONObject(i).getString(COLUMN_BANNER_URL)));

                    banners.add(banner);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                banners = null;
            }
        } else {
            banners = null;
        }

        return banners;
    }

    public static String replaceAll(String input) {
        return input.replace("\\", "").replace("]", "").replace("[", "").replace("\"", "");
    }

    /**
     * The array key comes from enterCode, so one parser serves whichever company group the caller
     * asks for. A key absent from the response throws, and the method returns null.
     */
    public static ArrayList<Company> getCompany(String data, String enterCode) {
        ArrayList<Company> companyInfo;
        if (data != null && !data.equals("")) {
            companyInfo = new ArrayList<>();
            long lastUpdateTime = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray companyJsonArray = json.getJSONArray(enterCode);
                for (int i = 0; i < companyJsonArray.length(); i++) {
                    Company company = new Company();
                    company.setId(companyJsonArray.getJSONObject(i).getInt(COLUMN_COMPANY_ID));
                    company.setLang(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_LANG));
                    company.setTitle(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_TITLE));
                    company.setDescription(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_DESCRIPTION));
                    company.setLastUpdate(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_LASTUPDATE));
                    company.setAddress(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_ADDRESS));
                    company.setContacts(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_CONTACTS));
                    company.setPhones(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_PHONES));
                    company.setType(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_TYPE));
                    company.setPhotoThumb(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_PHOTOTHUMB));
                    company.setPhoto(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_PHOTO));
                    company.setPhotoLastUpdate(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_PHOTOLASTUPDATE));
                    // Position and top are read as ints. A non-numeric value in either field fails
                    // the whole company list, not just this entry.
                    company.setPosition(companyJsonArray.getJSONObject(i).getInt(COLUMN_COMPANY_POSITION));
                    company.setTop(companyJsonArray.getJSONObject(i).getInt(COLUMN_COMPANY_TOP));
                    company.setStatus(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_STATUS));
                    company.setFlyAbbreviation(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_FLY_ABBREVIATION));
                    company.setArticleImg(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_ARTICLE_IMG));
                    company.setEmail(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_EMAIL));
                    company.setSite(companyJsonArray.getJSONObject(i).getString(COLUMN_COMPANY_SITE));
                    // All companies in one response share this device time. It is stored apart
                    // from the server strings in lastUpdate and photoLastUpdate.
                    company.setLocalUpdateTime(lastUpdateTime);

                    companyInfo.add(company);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                companyInfo = null;
            }
        } else {
            companyInfo = null;
        }

        return companyInfo;
    }

    /**
     * Reads the "article" array. No local timestamp is added, so only the server's lastUpdate and
     * created strings record when an article changed.
     */
    public static ArrayList<Article> getArticles(String data) {
        ArrayList<Article> articles;
        if (data != null && !data.equals("")) {
            articles = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray articleJsonArray = json.getJSONArray("article");
                for (int i = 0; i < articleJsonArray.length(); i++) {
                    Article article = new Article();
                    // Each element is fetched once into a local variable before its fields are
                    // read. The other list parsers that use this pattern behave the same as those
                    // that repeat the lookup.
                    JSONObject articleJsonObject = articleJsonArray.getJSONObject(i);
                    article.setId(articleJsonObject.getInt(COLUMN_ARTICLE_ID));
                    article.setCatId(articleJsonObject.getInt(COLUMN_ARTICLE_CAT_ID));
                    article.setLang(articleJsonObject.getString(COLUMN_ARTICLE_LANG));
                    article.setTitle(articleJsonObject.getString(COLUMN_ARTICLE_TITLE));
                    article.setContent(articleJsonObject.getString(COLUMN_ARTICLE_CONTENT));
                    article.setLastUpdate(articleJsonObject.getString(COLUMN_ARTICLE_LAST_UPDATE));
                    article.setCreated(articleJsonObject.getString(COLUMN_ARTICLE_CREATED));
                    article.setStatus(articleJsonObject.getString(COLUMN_ARTICLE_STATUS));

                    articles.add(article);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                articles = null;
            }
        } else {
            articles = null;
        }

        return articles;
    }

    /**
     * Returns true when the "ServerProblem" value prints as "true" in any letter case, so both the
     * JSON boolean true and the string "True" match. Malformed JSON, an empty string and a missing
     * key all fall into the catch and report a problem. Unlike the list parsers, there is no
     * separate null or empty check.
     */
    public static boolean isServerProblem(String data) {
        boolean isServerProblem;
        try {
            JSONObject json = new JSONObject(data);
            // toString is used instead of getBoolean so that a string value also counts. Any other
            // value, such as false or "0", gives false.
            isServerProblem = json.get("ServerProblem").toString().equalsIgnoreCase("true");
        } catch (JSONException e) {
            e.printStackTrace();
            isServerProblem = true;
        }

        return isServerProblem;
    }

    /**
     * Same logic as isServerProblem, but for the key "serverProblem". Keys are case-sensitive, so
     * the caller must pick the variant that matches the response it is checking.
     */
    public static boolean isServerProblemLowerCase(String data) {
        boolean isServerProblem;
        try {
            JSONObject json = new JSONObject(data);
            isServerProblem = json.get("serverProblem").toString().equalsIgnoreCase("true");
        } catch (JSONException e) {
            e.printStackTrace();
            isServerProblem = true;
        }

        return isServerProblem;
    }

    /**
     * Reads the "city" array. Coordinates are taken as doubles, and an element without a usable
     * lat or lon fails the whole list.
     */
    public static ArrayList<CityInfo> getCities(String data) {
        ArrayList<CityInfo> cities;
        if (data != null && !data.equals("")) {
            cities = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray cityJsonArray = json.getJSONArray("city");
                for (int i = 0; i < cityJsonArray.length(); i++) {
                    CityInfo cityInfo = new CityInfo();
                    JSONObject cityJsonObject = cityJsonArray.getJSONObject(i);
                    cityInfo.setId(cityJsonObject.getInt(COLUMN_CITIES_ID));
                    cityInfo.setName(cityJsonObject.getString(COLUMN_CITIES_NAME));
                    cityInfo.setLang(cityJsonObject.getString(COLUMN_CITIES_LANG));
                    cityInfo.setLat(cityJsonObject.getDouble(COLUMN_CITIES_LAT));
                    cityInfo.setLon(cityJsonObject.getDouble(COLUMN_CITIES_LON));
                    cityInfo.setImg(cityJsonObject.getString(COLUMN_CITIES_IMG));
                    cityInfo.setLastUpdate(cityJsonObject.getString(COLUMN_CITIES_LAST_UPDATE));

                    cities.add(cityInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                cities = null;
            }
        } else {
            cities = null;
        }

        return cities;
    }

    /**
     * The array key is "country", although each element becomes an Emergency holding a name and
     * four phone strings.
     */
    public static ArrayList<Emergency> getEmergencies(String data) {
        ArrayList<Emergency> emergencies;
        if (data != null && !data.equals("")) {
            emergencies = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray emergencyJsonArray = json.getJSONArray("country");
                for (int i = 0; i < emergencyJsonArray.length(); i++) {
                    Emergency emergency = new Emergency();
                    JSONObject emergencyJsonObject = emergencyJsonArray.getJSONObject(i);
                    emergency.setName(emergencyJsonObject.getString(COLUMN_EMERGENCY_NAME));
                    emergency.setLang(emergencyJsonObject.getString(COLUMN_EMERGENCY_LANG));
                    // All four phone fields are required. A response element with only two numbers
                    // fails the whole list rather than leaving the rest empty.
                    emergency.setTel1(emergencyJsonObject.getString(COLUMN_EMERGENCY_TEL1));
                    emergency.setTel2(emergencyJsonObject.getString(COLUMN_EMERGENCY_TEL2));
                    emergency.setTel3(emergencyJsonObject.getString(COLUMN_EMERGENCY_TEL3));
                    emergency.setTel4(emergencyJsonObject.getString(COLUMN_EMERGENCY_TEL4));
                    emergency.setLastUpdate(emergencyJsonObject.getString(COLUMN_EMERGENCY_LAST_UPDATE));

                    emergencies.add(emergency);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                emergencies = null;
            }
        } else {
            emergencies = null;
        }

        return emergencies;
    }

    public static ArrayList<Weather> getWeather(String data) {
        ArrayList<Weather> weatherList;
        if (data != null && !data.equals("")) {
            // The day of month comes from the device's default Calendar once per call and is
            // stamped on every Weather. For example, parsing on the 14th gives day 14 for all
            // items, which records which date "today" referred to.
            Calendar today = Calendar.getInstance();
            int thisDay = today.get(Calendar.DAY_OF_MONTH);
            weatherList = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray weatherJsonArray = json.getJSONArray("weather");
                for (int i = 0; i < weatherJsonArray.length(); i++) {
                    Weather weather = new Weather();
                    JSONObject weatherJsonObject = weatherJsonArray.getJSONObject(i);
                    weather.setCityId(weatherJsonObject.getInt(COLUMN_WEATHER_CITY_ID));
                    weather.setSkyToday(weatherJsonObject.getString(COLUMN_WEATHER_SKY_TODAY));
                    weather.setSkyTomorrow(weatherJsonObject.getString(COLUMN_WEATHER_SKY_TOMORROW));
                    weather.setSkyAfterTomorrow(weatherJsonObject.getString(COLUMN_WEATHER_SKY_AFTER_TOMORROW));
                    // Temperatures are narrowed from double to float. Ordinary readings such as
                    // 21.5 are unchanged; only values needing more precision than float holds lose
                    // digits.
                    weather.setTempToday((float) weatherJsonObject.getDouble(COLUMN_WEATHER_TEMPERATURE_TODAY));
                    weather.setTempTomorrow((float) weatherJsonObject.getDouble(COLUMN_WEATHER_TEMPERATURE_TOMORROW));
                    weather.setTempAfterTomorrow((float) weatherJsonObject.getDouble(COLUMN_WEATHER_TEMPERATURE_AFTER_TOMORROW));
                    weather.setDay(thisDay);

                    weatherList.add(weather);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                weatherList = null;
            }
        } else {
            weatherList = null;
        }

        return weatherList;
    }

    /**
     * The default is the opposite of isServerProblem: null, empty or malformed input, or a missing
     * "result" key, all give false. Boolean.parseBoolean accepts "true" in any case and treats
     * everything else, such as "1" or "yes", as false.
     */
    public static boolean getNotifiStatus(String data) {
        boolean isSuccess = false;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                String str = json.getString("result");
                isSuccess = Boolean.parseBoolean(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Only the first element of "versions" is read, and any further entries are ignored. An empty
     * array makes getJSONObject(0) throw, so the result is null rather than an Update with blank
     * fields.
     */
    public static Update getUpdateStatus(String data) {
        Update update;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray updateJsonArray = json.getJSONArray("versions");
                update = new Update();
                JSONObject updateJsonObject = updateJsonArray.getJSONObject(0);
                update.setDesc(updateJsonObject.getString(COLUMN_UPDATE_DESCRIPTION));
                update.setLang(updateJsonObject.getString(COLUMN_UPDATE_LANG));
                update.setVersion(updateJsonObject.getString(COLUMN_UPDATE_VERSION));
            } catch (JSONException e) {
                e.printStackTrace();
                // Resetting to null discards the Update created before the failing read, so
                // callers never receive a half-filled record.
                update = null;
            }
        } else {
            update = null;
        }

        return update;
    }

}
