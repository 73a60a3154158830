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
 * Static parsers that turn server JSON responses into model lists. Every list parser follows the
 * same contract: it returns null for null or empty input and for any JSON error, and it returns an
 * empty list when the array exists but has no entries.
 */
public class ParserManager extends TablesColumns {

    public static ArrayList<FlightInfo> getFlightsInfo(String data) {
        ArrayList<FlightInfo> flightInfos;
        if (data != null && !data.equals("")) {
            flightInfos = new ArrayList<>();
            // This is sampled once before the loop, so every flight from one response carries the
            // same lastUpdate value.
            long lastUpdateDate = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray flightJsonArray = json.getJSONArray("flights");
                for (int i = 0; i < flightJsonArray.length(); i++) {
                    FlightInfo flightInfo = new FlightInfo();
                    flightInfo.setId(flightJsonArray.getJSONObject(i).getInt("id"));
                    flightInfo.setFlight(StringUtil.addDash(flightJsonArray.getJSONObject(i).getString("flight")));
                    flightInfo.setDirection(flightJsonArray.getJSONObject(i).getString("direction"));
                    flightInfo.setStatus(flightJsonArray.getJSONObject(i).getString("status"));
                    flightInfo.setLang(flightJsonArray.getJSONObject(i).getString("lang"));
                    flightInfo.setStatusCode(flightJsonArray.getJSONObject(i).getInt("statusCode"));
                    flightInfo.setLocal(flightJsonArray.getJSONObject(i).getInt("local"));
                    flightInfo.setArrival(flightJsonArray.getJSONObject(i).getInt("arrival"));
                    flightInfo.setType(flightJsonArray.getJSONObject(i).getString("type"));
                    flightInfo.setDate(flightJsonArray.getJSONObject(i).getString("date"));
                    flightInfo.setTime(flightJsonArray.getJSONObject(i).getString("time"));
                    flightInfo.setLogo(flightJsonArray.getJSONObject(i).getString("fly_img"));
                    // The feed value is multiplied by 1000, so it is treated as seconds and stored
                    // as milliseconds (for example, 1500 becomes 1500000). The long literal keeps
                    // the product in long arithmetic.
                    flightInfo.setTimestamp(flightJsonArray.getJSONObject(i).getLong("timestamp") * 1000L);
                    flightInfo.setLastUpdate(lastUpdateDate);

                    flightInfos.add(flightInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A single malformed or incomplete entry discards the whole batch, including
                // entries already parsed. Callers get null, not a partial list.
                flightInfos = null;
            }
        } else {
            // Null or "" input also yields null, so callers cannot tell it apart from a parse
            // failure.
            flightInfos = null;
        }

        return flightInfos;
    }

    /**
     * Unlike getFlightsInfo, this reads the array under the singular key "flight".
     */
    public static ArrayList<Schedule> getSchedules(String data) {
        ArrayList<Schedule> schedules;
        if (data != null && !data.equals("")) {
            schedules = new ArrayList<>();
            // One sample is taken per response, so all schedules parsed together share the same
            // local update time.
            long lastUpdateTime = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray flightJsonArray = json.getJSONArray("flight");
                for (int i = 0; i < flightJsonArray.length(); i++) {
                    Schedule schedule = new Schedule();
                    schedule.setId(flightJsonArray.getJSONObject(i).getInt("id"));
                    schedule.setLang(flightJsonArray.getJSONObject(i).getString("lang"));
                    schedule.setDestination(flightJsonArray.getJSONObject(i).getString("destination"));
                    // This reads the key "from", since substring(0, 4) of "from_" is "from".
                    // Changing either the literal or the bounds changes which field is looked up.
                    schedule.setFrom(flightJsonArray.getJSONObject(i).getString("from_".substring(0, 4)));
                    schedule.setAircraft(flightJsonArray.getJSONObject(i).getString("aircraft"));
                    schedule.setDayArrival(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray("dayArrival")));
                    // The key is matched letter for letter against the feed's field name
                    // "fligthNumber". Renaming it here without the same change in the response
                    // makes every schedule fail to parse.
                    schedule.setFlightNumber(flightJsonArray.getJSONObject(i).getString("fligthNumber"));
                    schedule.setTimeDeparture(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray("timeDeparture")));
                    schedule.setTimeArrival(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray("timeArrival")));
                    schedule.setLastUpdate(flightJsonArray.getJSONObject(i).getString("lastUpdate"));
                    schedule.setStatus(flightJsonArray.getJSONObject(i).getString("status"));
                    schedule.setDayDeparture(StringUtil.arrayToString(flightJsonArray.getJSONObject(i).getJSONArray("dayDeparture")));
                    schedule.setCreated(flightJsonArray.getJSONObject(i).getString("created"));
                    schedule.setCompany(flightJsonArray.getJSONObject(i).getString("company"));
                    schedule.setLocal(flightJsonArray.getJSONObject(i).getInt("local"));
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

    public static ArrayList<Banner> getBanners(String data) {
        ArrayList<Banner> banners;
        if (data != null && !data.equals("")) {
            banners = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray bannerJsonArray = json.getJSONArray("banners");
                for (int i = 0; i < bannerJsonArray.length(); i++) {
                    Banner banner = new Banner();
                    // Every banner field goes through replaceAll, so none of them can keep a
                    // backslash, bracket or double quote.
                    banner.setImg(replaceAll(bannerJsonArray.getJSONObject(i).getString("img")));
                    banner.setPhone(replaceAll(bannerJsonArray.getJSONObject(i).getString("phone")));
                    banner.setPosition(replaceAll(bannerJsonArray.getJSONObject(i).getString("position")));
                    banner.setPrevImg(replaceAll(bannerJsonArray.getJSONObject(i).getString("prev_img")));
                    banner.setUrl(replaceAll(bannerJsonArray.getJSONObject(i).getString("url")));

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
        // This strips every backslash, square bracket and double quote anywhere in the string, not
        // only at the ends. For example, ["a.png"] with escaped quotes becomes a.png. A null
        // argument throws NullPointerException.
        return input.replace("\\", "").replace("]", "").replace("[", "").replace("\"", "");
    }

    public static ArrayList<Company> getCompany(String data, String enterCode) {
        ArrayList<Company> companyInfo;
        if (data != null && !data.equals("")) {
            companyInfo = new ArrayList<>();
            // One sample is taken per response, so all companies parsed together share the same
            // local update time.
            long lastUpdateTime = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                // The top-level array key comes from the caller. If the key is absent, a
                // JSONException is thrown and the method returns null.
                JSONArray companyJsonArray = json.getJSONArray(enterCode);
                for (int i = 0; i < companyJsonArray.length(); i++) {
                    Company company = new Company();
                    company.setId(companyJsonArray.getJSONObject(i).getInt("id"));
                    company.setLang(companyJsonArray.getJSONObject(i).getString("lang"));
                    company.setTitle(companyJsonArray.getJSONObject(i).getString("title"));
                    company.setDescription(companyJsonArray.getJSONObject(i).getString("description"));
                    company.setLastUpdate(companyJsonArray.getJSONObject(i).getString("lastUpdate"));
                    company.setAddress(companyJsonArray.getJSONObject(i).getString("address"));
                    company.setContacts(companyJsonArray.getJSONObject(i).getString("contacts"));
                    company.setPhones(companyJsonArray.getJSONObject(i).getString("phones"));
                    company.setType(companyJsonArray.getJSONObject(i).getString("type"));
                    company.setPhotoThumb(companyJsonArray.getJSONObject(i).getString("photoThumb"));
                    company.setPhoto(companyJsonArray.getJSONObject(i).getString("photo"));
                    company.setPhotoLastUpdate(companyJsonArray.getJSONObject(i).getString("photoLastUpdate"));
                    company.setPosition(companyJsonArray.getJSONObject(i).getInt("position"));
                    company.setTop(companyJsonArray.getJSONObject(i).getInt("top"));
                    company.setStatus(companyJsonArray.getJSONObject(i).getString("status"));
                    company.setFlyAbbreviation(companyJsonArray.getJSONObject(i).getString("fly_abbreviation"));
                    company.setArticleImg(companyJsonArray.getJSONObject(i).getString("article_img"));
                    company.setEmail(companyJsonArray.getJSONObject(i).getString("email"));
                    company.setSite(companyJsonArray.getJSONObject(i).getString("site"));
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

    public static ArrayList<Article> getArticles(String data) {
        ArrayList<Article> articles;
        if (data != null && !data.equals("")) {
            articles = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray articleJsonArray = json.getJSONArray("article");
                for (int i = 0; i < articleJsonArray.length(); i++) {
                    Article article = new Article();
                    // The entry is fetched once and reused for all fields. getJSONObject throws if
                    // the element is not an object, which drops the whole list.
                    JSONObject articleJsonObject = articleJsonArray.getJSONObject(i);
                    article.setId(articleJsonObject.getInt("id"));
                    article.setCatId(articleJsonObject.getInt("catId"));
                    article.setLang(articleJsonObject.getString("lang"));
                    article.setTitle(articleJsonObject.getString("title"));
                    article.setContent(articleJsonObject.getString("content"));
                    article.setLastUpdate(articleJsonObject.getString("lastUpdate"));
                    article.setCreated(articleJsonObject.getString("created"));
                    article.setStatus(articleJsonObject.getString("status"));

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
     * Returns true only when the "ServerProblem" value, converted to text, equals "true" ignoring
     * case. A boolean true and a string "TRUE" both count.
     */
    public static boolean isServerProblem(String data) {
        boolean isServerProblem;
        try {
            JSONObject json = new JSONObject(data);
            isServerProblem = json.get("ServerProblem").toString().equalsIgnoreCase("true");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable data or a missing key is reported as a server problem, so failures
            // default to true.
            isServerProblem = true;
        }

        return isServerProblem;
    }

    /**
     * Same rule as isServerProblem, but it reads the lower-camel key "serverProblem". Each method
     * sees only its own spelling of the key.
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

    public static ArrayList<CityInfo> getCities(String data) {
        ArrayList<CityInfo> cities;
        if (data != null && !data.equals("")) {
            cities = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                // Numeric fields must be present and convertible. If "lat" or "lon" is missing or
                // not numeric, the whole city list returns null.
                JSONArray cityJsonArray = json.getJSONArray("city");
                for (int i = 0; i < cityJsonArray.length(); i++) {
                    CityInfo cityInfo = new CityInfo();
                    JSONObject cityJsonObject = cityJsonArray.getJSONObject(i);
                    cityInfo.setId(cityJsonObject.getInt("id"));
                    cityInfo.setName(cityJsonObject.getString("name"));
                    cityInfo.setLang(cityJsonObject.getString("lang"));
                    cityInfo.setLat(cityJsonObject.getDouble("lat"));
                    cityInfo.setLon(cityJsonObject.getDouble("lon"));
                    cityInfo.setImg(cityJsonObject.getString("img"));
                    cityInfo.setLastUpdate(cityJsonObject.getString("lastUpdate"));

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

    public static ArrayList<Emergency> getEmergencies(String data) {
        ArrayList<Emergency> emergencies;
        if (data != null && !data.equals("")) {
            emergencies = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                // Emergency entries are read from the "country" array. All four phone fields are
                // required, and any one missing fails the batch.
                JSONArray emergencyJsonArray = json.getJSONArray("country");
                for (int i = 0; i < emergencyJsonArray.length(); i++) {
                    Emergency emergency = new Emergency();
                    JSONObject emergencyJsonObject = emergencyJsonArray.getJSONObject(i);
                    emergency.setName(emergencyJsonObject.getString("name"));
                    emergency.setLang(emergencyJsonObject.getString("lang"));
                    emergency.setTel1(emergencyJsonObject.getString("tel1"));
                    emergency.setTel2(emergencyJsonObject.getString("tel2"));
                    emergency.setTel3(emergencyJsonObject.getString("tel3"));
                    emergency.setTel4(emergencyJsonObject.getString("tel4"));
                    emergency.setLastUpdate(emergencyJsonObject.getString("lastUpdate"));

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
            Calendar today = Calendar.getInstance();
            // Only the day of the month is recorded, from the device clock at parse time. The
            // month and year are not kept.
            int thisDay = today.get(Calendar.DAY_OF_MONTH);
            weatherList = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray weatherJsonArray = json.getJSONArray("weather");
                for (int i = 0; i < weatherJsonArray.length(); i++) {
                    Weather weather = new Weather();
                    JSONObject weatherJsonObject = weatherJsonArray.getJSONObject(i);
                    weather.setCityId(weatherJsonObject.getInt("city_id"));
                    weather.setSkyToday(weatherJsonObject.getString("sky_today"));
                    weather.setSkyTomorrow(weatherJsonObject.getString("sky_tomorrow"));
                    weather.setSkyAfterTomorrow(weatherJsonObject.getString("sky_aftertomorrow"));
                    // The temperatures are narrowed from double to float, which may lose
                    // precision.
                    weather.setTempToday((float) weatherJsonObject.getDouble("temperature_today"));
                    weather.setTempTomorrow((float) weatherJsonObject.getDouble("temperature_tomorrow"));
                    weather.setTempAfterToday((float) weatherJsonObject.getDouble("temperature_aftertomorrow"));
                    // Every entry in one response gets the same day value.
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
     * Returns false for null or empty input, for a parse error, for a missing "result" key, and
     * for any text other than "true" in any letter case.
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
     * Builds an Update from the first element of "versions" only. Any further entries are ignored.
     */
    public static Update getUpdateStatus(String data) {
        Update update;
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray updateJsonArray = json.getJSONArray("versions");
                update = new Update();
                // An empty "versions" array throws a JSONException here, so the method returns
                // null.
                JSONObject updateJsonObject = updateJsonArray.getJSONObject(0);
                update.setDesc(updateJsonObject.getString("updates"));
                update.setLang(updateJsonObject.getString("lang"));
                update.setVersion(updateJsonObject.getString("version"));
            } catch (JSONException e) {
                e.printStackTrace();
                update = null;
            }
        } else {
            update = null;
        }

        return update;
    }

}
