/*
 * Static helpers that turn raw text into display values: dates with relative day or hour labels,
 * weather condition codes into icon and text resources, separated phone, email, site and
 * coordinate text, bracketed text fields, and HTML pages for a web view. Most methods are plain
 * string work, and those that take a Context read string resources or show a Toast. Many parse
 * failures are caught and printed and give a fallback of 0, an empty string or null, depending on
 * the method, so callers must check for those values. md5 also names the cached image files in
 * Utils.
 */
package com.eltanix.air.utils;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.eltanix.air.R;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements IntConst so the error codes checked in showToastError can be used without a prefix.
 */
public class StringUtil implements IntConst {

    /**
     * Parses text with a SimpleDateFormat pattern in the device default locale and time zone and
     * returns epoch milliseconds. A parse failure is printed and 0 is returned, so 0 cannot be
     * told apart from the epoch itself.
     */
    public static long parseDate(String template, String text) {
        long timestamp = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.getDefault());
            Date parse = dateFormat.parse(text);
            timestamp = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Hashes the string's default-charset bytes and returns the digest as lowercase hex, two
     * characters per byte and 32 in all. If the platform lacks MD5 it returns an empty string.
     */
    public static final String md5(final String s) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            final byte messageDigest[] = digest.digest();
            final StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255 before hex conversion, so -1
                // gives ff rather than ffffffff.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so every byte takes exactly two characters: 0x0A gives
                // a, which becomes 0a.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a label from dateText, an optional today or tomorrow word, and the weekday name from
     * the week_days array. A date at 10:00 on the next day is after today's midnight, is not
     * today, and is before midnight plus 48 hours, so it gets the tomorrow word. A past date gets
     * no word and leaves two spaces in the result.
     */
    public static String getDay(Context c, Long date, String dateText) {
        Calendar dateToday = Calendar.getInstance();
        // Clears hour, minute and second to get the start of today in local time.
        dateToday.set(Calendar.HOUR_OF_DAY, 0);
        dateToday.set(Calendar.MINUTE, 0);
        dateToday.set(Calendar.SECOND, 0);
        long msMidnight = dateToday.getTimeInMillis();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date));

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String weekDays[] = c.getResources().getStringArray(R.array.week_days);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week_days must list seven names
        // starting with Sunday.
        String weekDay = weekDays[dayOfWeek - 1];
        String dayLabel = "";

        // Only dates after today's start can get a label, and the tomorrow window ends at today's
        // midnight plus two days, which is the end of tomorrow.
        if (msMidnight < cal.getTimeInMillis()) {
            if (isToday(date))
                dayLabel = dayLabel + c.getString(R.string.week_day_today) + ".";
            else if (cal.getTimeInMillis() < msMidnight + 2 * 86400000L)
                dayLabel = dayLabel + c.getString(R.string.week_day_tomorrow) + ".";
        }

        return String.format("%s. %s %s", dateText, dayLabel, weekDay);
    }

    /**
     * Compares year and day of year in the default time zone, so any instant on the current local
     * calendar day counts as today.
     */
    public static boolean isToday(Long datetime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(datetime));
        Calendar now = Calendar.getInstance();
        return cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }



    public String getWeatherConditions(){

        return null;
    }

    /**
     * Maps a numeric condition code, given as text, to a drawable; Integer.valueOf throws
     * NumberFormatException on non-numeric text. Branches are tested in order, so the ranges act
     * first and the switch only sees the codes they miss. Codes that nothing covers, such as 400,
     * 605 or 1000, return 0 rather than a drawable id.
     */
    public static int getWeatherIcon(String str) {
        int result = R.drawable.w_air;
        int cond = Integer.valueOf(str);
        if (cond >= 200 && cond < 300) {
            result = R.drawable.w_air; // 200 - 299
        } else if (cond >= 300 && cond < 400) {
            result = R.drawable.w_rain; // drizzle
        } else if (cond >= 500 && cond < 600) {
            result = R.drawable.w_rain; // rain
        } else if ((cond >= 600 && cond < 603) || (cond >= 620 && cond < 700)) {
            result = R.drawable.w_snow; // snow
        } else if (cond >= 611 && cond <= 616) {
            result = R.drawable.w_rainsnow; // rain with snow
        } else if ((cond >= 701 && cond <= 721) || cond == 741) {
            result = R.drawable.w_clouds; // mist and clouds
        } else if (cond == 731 || cond == 751 || cond == 761) {
            result = R.drawable.w_air;
        } else {
            switch (cond) {
                case 771:
                    // keep the default icon
                    break;
                case 800:
                    result = R.drawable.w_hot;
                    break;
                case 781:
                case 900:
                case 962:
                    // keep the default icon
                    break;
                case 901:
                    result = R.drawable.w_rain;
                    break;
                case 902:
                    // keep the default icon
                    break;
                case 903:
                    result = R.drawable.w_snow;
                    break;
                case 904:
                    result = R.drawable.w_hot;
                    break;
                case 905:
                    // keep the default icon
                    break;
                case 951:
                    result = R.drawable.w_hot;
                    break;
                case 906:
                    result = R.drawable.w_rainsnow;
                    break;
                default:
                    // Codes 801-899 get the clouds icon; 800 has its own case above.
                    if (cond > 800 && cond < 900) {
                        result = R.drawable.w_clouds; // clouds (except clear clouds)
                    } else if ((cond >= 952 && cond <= 956) ||
                            (cond >= 957 && cond <= 959) ||
                            (cond >= 960 && cond <= 961)) {
                        // additional conditions keep the default icon
                    } else {
                        result = 0;
                    }
                    break;
            }
        }
        return result;
    }
    /**
     * Returns the localized text for a condition code using the same ranges and order as
     * getWeatherIcon. Codes that no branch matches, such as 400, give an empty string, and
     * non-numeric text throws NumberFormatException.
     */
    public static String getWeatherInfo(String str, Context c) {
        String result = "";

        int cond = Integer.valueOf(str);
        if (cond >= 200 && cond < 300) {
            result = c.getString(R.string.weather_thunderstorm);
        } else if (cond >= 300 && cond < 400) {
            result = c.getString(R.string.weather_drizzle); //drizzle
        } else if (cond >= 500 && cond < 600) {
            result = c.getString(R.string.weather_rain); //rain straight
        } else if (cond >= 600 && cond < 603 || cond >= 620 && cond < 700) {
            result = c.getString(R.string.weather_snow);
        } else if (cond >= 611 && cond <= 616) {
            result = c.getString(R.string.weather_with_rain); //rain with snow
        } else if (cond >= 701 && cond <= 721 || cond == 741) {
            result = c.getString(R.string.weather_atmosphere_mist); // mist and clouds
        }  else if (cond == 731 || cond == 751 || cond == 761) {
            result = c.getString(R.string.weather_atmosphere_dust_whirl); //sand/ dust whirls
        } else {
            switch (cond) {
                case 771:
                    result = c.getString(R.string.weather_atmosphere_squalls);
                    break;
                case 800:
                    result = c.getString(R.string.weather_clear);
                    break;
                // Codes 781 and 900 share the tornado text, and 902 and 962 share the hurricane
                // text.
                case 781:
                    result = c.getString(R.string.weather_atmosphere_tornado);
                    break;
                case 900:
                    result = c.getString(R.string.weather_atmosphere_tornado);
                    break;
                case 901:
                    result = c.getString(R.string.weather_extreme_tropical_storm);
                    break;
                case 902:
                    result = c.getString(R.string.weather_extreme_hurricane);
                    break;
                case 903:
                    result = c.getString(R.string.weather_extreme_cold);
                    break;
                case 904:
                    result = c.getString(R.string.weather_extreme_hot);
                    break;
                case 905:
                    result = c.getString(R.string.weather_extreme_windy);
                    break;
                case 906:
                    result = c.getString(R.string.weather_extreme_hail);
                    break;
                case 951:
                    result = c.getString(R.string.weather_additional_calm);
                    break;
                case 962:
                    result = c.getString(R.string.weather_extreme_hurricane);
                    break;
                default:
                    if (cond > 800 && cond < 900) {
                        result = c.getString(R.string.weather_clouds);  // clouds (except clear clouds)
                    } else if (cond >= 952 && cond <= 956) {
                        result = c.getString(R.string.weather_additional_breeze);
                    } else if (cond >= 957 && cond <= 959) {
                        result = c.getString(R.string.weather_additional_gale);
                    } else if (cond >= 960 && cond <= 961) {
                        result = c.getString(R.string.weather_additional_storm);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Shows a long Toast for the error code stored under RECEIVER_ERROR in the result bundle. A
     * missing code reads as -1, and codes that are not listed fall to the default message.
     * ERROR_SERVER_PROBLEM and ERROR_INTERNET_PROBLEM show the same server-problem text.
     */
    public static void showToastError(Context c, Bundle resultBundle) {
        int r = resultBundle.getInt(StringConsts.RECEIVER_ERROR, -1);
        int msgRes;
        switch (r) {
            case ERROR_NO_INTERNET_ACCESS:
                msgRes = R.string.error_value_no_internet_access;
                break;
            case ERROR_INSERT_DB:
                msgRes = R.string.error_value_insert_in_db;
                break;
            case ERROR_PUSH:
                msgRes = R.string.error_value_push_notify;
                break;
            case ERROR_EMPTY_REG_ID:
                msgRes = R.string.error_value_empty_reg_id;
                break;
            case ERROR_SERVER_PROBLEM:
                msgRes = R.string.error_value_server_problem;
                break;
            case ERROR_INTERNET_PROBLEM:
                msgRes = R.string.error_value_server_problem;
                break;
            default:
                msgRes = R.string.error_value_api_value_null;
                break;
        }
        Toast.makeText(c, msgRes, Toast.LENGTH_LONG).show();
    }

    /**
     * Joins the array's elements with commas and no spaces, so ["a","b"] gives a,b. An empty array
     * gives an empty string, while null input or a JSONException gives null.
     */
    public static String arrayToString(JSONArray a) {
        String temp = "";
        if (a != null && !a.equals("")) {
            try {
                for (int i = 0; i < a.length(); i++) {
                    temp += a.getString(i);
                    if (i < a.length() - 1) temp += ",";
                }
                return temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Turns a timestamp into text with the whole number of hours between it and now, in either
     * direction. For 3.5 hours ago, 12600000 ms divides down to 3, so local_notif_2 is passed with
     * "3" into notif_string. Anything under one hour gives notif_string_1 alone.
     */
    public static String getTime(long time, Context c) {
        // Integer division truncates, so 59 minutes gives 0 and 119 minutes gives 1.
        time = Math.abs(System.currentTimeMillis() - time) / 1000 / 60 / 60;

        String Ftime = String.valueOf(time);
        String no = "";
        String tmp="";

        if(time==0){
            no = c.getString(R.string.notif_string_1);
        } else {
            // Only exactly 1 uses local_notif_1, and 2 to 4 use local_notif_2; every other count,
            // 21 included, uses local_notif_3.
            if (time == 1) tmp = c.getString(R.string.local_notif_1);
            else if (time > 1 && time < 5) tmp = c.getString(R.string.local_notif_2);
            else tmp = c.getString(R.string.local_notif_3);
            no = c.getString(R.string.notif_string, Ftime, tmp);
        }

        return no;
    }

    /**
     * Splits text on commas, semicolons and newlines and returns one plus-prefixed number per
     * piece, in order. "tel: 8 (111) 222-33-44" has no plus and gives +81112223344, while "office
     * +7 111 2" drops the text before the plus and gives +71112. A piece with no digits still
     * yields a bare +.
     */
    public static ArrayList<String> parsePhones(String result) {
        ArrayList<String> phones = new ArrayList<>();

        String[] array = result.split(",|;|\n");
        for (String str : array) {
            str = str.trim();
            String newstr;
            if (str.contains("+")) {
                // Text before the first plus is dropped, so digits in a leading label are not
                // kept.
                int pos = str.indexOf("+");
                newstr = str.substring(pos, str.length());
            } else {
                newstr = str;
            }
            // Removes every non-digit, including the plus itself, which is then added back in
            // front.
            newstr = newstr.replaceAll("[^0-9]", "");
            newstr = ("+" + newstr).trim();
            phones.add(newstr);
        }
        return phones;
    }

    /**
     * Trims, then replaces each single space with a dash, so "a b  c" becomes a-b--c.
     */
    public static String addDash(String newstr) {
        return newstr.trim().replace(" ", "-");
    }

    /**
     * Wraps an HTML fragment in a full UTF-8 page marked lang ru that links css/styles.css from
     * the app assets. The fragment is inserted as is.
     */
    public static String htmlWrapper(String result) {
        String style = "styles.css";
        return "<!DOCTYPE html><html lang=\"ru\"><head><meta charset=\"utf-8\" /><link rel=\"stylesheet\" href=\"file:///android_asset/css/" + style + "\" />" +
                "</head><body>" + result + "</body></html>";
    }

    /**
     * Parses "lat,lon" text into the array {latitude, longitude}, so " 55.75, 37.62 " gives
     * {55.75, 37.62}. Null or empty input gives null and parts after the second are ignored. Text
     * without a comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public static double[] parseLocation(String point) {
        double[] w = null;
        if ((point != null) && (!point.equals(""))) {
            String[] wgsArray = point.trim().split(",");
            double wgsLatitude, wgsLongitude;
            wgsLatitude = Double.parseDouble(wgsArray[0].trim());
            wgsLongitude = Double.parseDouble(wgsArray[1].trim());
            w = new double[]{wgsLatitude, wgsLongitude};
        }
        return w;
    }

    public static ArrayList<String> parseEmails(String contacts) {
        ArrayList<String> emails = new ArrayList<>();

        contacts = contacts.toLowerCase();
        contacts = contacts.trim();
        String value = "";

        // e-mail: is checked first, so when both forms occur the hyphenated one wins.
        if (contacts.contains("e-mail:")) {
            value = "e-mail:";
        } else if (contacts.contains("email:")) {
            value = "email:";
        }

        if (value.equals("")) {
            return null;
        } else {
            int posStart = contacts.indexOf(value);

            // A semicolon after the label ends the list of emails.
            String temp = contacts.substring(posStart);
            if (temp.contains(";")) {
                // Searching from posStart skips semicolons before the label, such as the one after
                // Tel 1 in the example.
                int posEnd = contacts.indexOf(";", posStart);
                temp = contacts.substring(posStart, posEnd);
                String[] array = temp.substring(value.length(), temp.length()).split(",");
                for(String s : array)
                    emails.add(s.trim());
            } else {
                temp = contacts.substring(posStart, contacts.length());
                String[] array = temp.substring(value.length(), temp.length()).split(",");

                for(String s : array)
                    emails.add(s.trim());

                if (emails.size() <= 0) {
                    String temp1 = "";
                    if (contacts.contains("http")) {
                        temp1 = "http";
                    } else if (contacts.contains("www")) {
                        temp1 = "www";
                    }

                    if (contacts.contains(temp1)) {
                        int posStart1 = contacts.indexOf(temp1);
                        temp = contacts.substring(posStart, posStart1);

                        array = temp.substring(value.length(), temp.length()).split(",");

                        for(String s : array)
                            emails.add(s.trim());
                    } else {
                        return null;
                    }
                }
            }

        }
        return emails;
    }

    public static String parseSiteUrl(String contacts) {
        String url = "";
        contacts = contacts.toLowerCase();
        contacts = contacts.trim();
        String value = "";

        // http is preferred over www even if www appears earlier in the text.
        if (contacts.contains("http")) {
            value = "http";
        } else if (contacts.contains("www")) {
            value = "www";
        }

        if (value.equals("")) {
            return null;
        } else {
            int posStart = contacts.indexOf(value);
            url = contacts.substring(posStart, contacts.length());

            if (url.contains(";")) {
                int posEnd = url.indexOf(";");
                url = url.substring(0, posEnd);
            }
            if (url.contains("(")) {
                int start = url.indexOf("(");
                url = url.substring(0, start);
            }
        }

        return url;
    }

    /**
     * Shows the string resource as a long Toast.
     */
    public static void showToast(Context c, int stringId) {
        Toast.makeText(c, c.getString(stringId), Toast.LENGTH_LONG).show();
    }

    /**
     * Formats the day before date with the caller's format and keeps the time of day. Calendar.add
     * rolls over month and year ends, so the first of a month gives the last day of the previous
     * month.
     */
    public static String getYesterday(Date date, SimpleDateFormat dateFormat) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Works like getYesterday but one day ahead, so the last day of a year gives the first day of
     * the next.
     */
    public static String getTomorrow(Date date, SimpleDateFormat dateFormat) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Returns the text before the first bracket, trimmed, so "City (ABC)" gives City. Text without
     * a bracket comes back untouched and untrimmed.
     */
    public static String getDirection(String Fcost) {
        // remove last part of text
        if (Fcost.contains("(")) {
            int positionStart = Fcost.indexOf("(");
            String tmp = Fcost.substring((0), positionStart);
            Fcost = tmp.trim();
        }
        return Fcost;
    }

    public static void getMyName() {
    }


    /**
     * Returns the trimmed text inside the first bracket pair, so "City (ABC)" gives ABC. Text
     * without an opening bracket comes back unchanged.
     */
    public static String getAirport(String Fcost) {
        // keep only the text in brackets
        if (Fcost.contains("(")) {
            int positionStart = Fcost.indexOf("(") + 1;
            // The closing bracket is searched from after the opening one, so a stray ) earlier in
            // the text is ignored.
            int positionEnd = Fcost.indexOf(")", positionStart);
            // A bracket that is not closed runs to the end.
            if (positionEnd == -1) positionEnd = Fcost.length();
            String tmp = Fcost.substring(positionStart, positionEnd);
            Fcost = tmp.trim();
        }
        return Fcost;
    }

    /**
     * Cuts at the first bracket if there is one, otherwise at the first comma, then trims.
     * "Delayed, gate 5" gives Delayed and "Landed (12:05), x" gives Landed, while text with
     * neither is returned unchanged.
     */
    public static String getStatus(String fcost) {
        if (fcost.contains("(")) {
            int positionStart = fcost.indexOf("(");
            String tmp = fcost.substring((0), positionStart);
            fcost = tmp.trim();
        } else if (fcost.contains(",")) {
            int positionStart = fcost.indexOf(",");
            String tmp = fcost.substring((0), positionStart);
            fcost = tmp.trim();
        }

        return fcost;
    }

    /**
     * Lowercases and trims, then capitalizes the first letter and the letter after the first
     * hyphen, so "NEW-YORK city" gives New-York city. Null gives an empty string, and blank text
     * is returned as it came, untrimmed.
     */
    public static String convertWord(String cost) {
        if (cost == null) {
            cost = "";
        } else {
            String tmp = cost.toLowerCase().trim();
            if (tmp.length() != 0) {
                tmp = tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
                if (tmp.contains("-")) {
                    int posStart = tmp.indexOf("-");
                    String upFirst = tmp.substring(0, posStart + 1);
                    String upSecond = tmp.substring(posStart + 1, tmp.length());
                    // A trailing hyphen leaves nothing to capitalize, so the empty rest is
                    // skipped.
                    if (!upSecond.isEmpty())
                        upSecond = upSecond.substring(0, 1).toUpperCase() + upSecond.substring(1);
                    tmp = upFirst + upSecond;
                }
                cost = tmp;
            }
        }
        return cost;
    }

    /**
     * Builds the same page as the one-argument htmlWrapper, adding an h1 heading before the
     * fragment when title is not null. Both title and fragment are inserted as is.
     */
    public static String htmlWrapper(String result, String title) {
        String style = "styles.css";
        return "<!DOCTYPE html><html lang=\"ru\"><head>" +
                "<meta charset=\"utf-8\" />" +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/css/" + style + "\" />" +
                "</head>" +
                "<body>" +
                (title == null ? "" : ("<h1>" + title + "</h1>")) +
                result + "</body>" +
                "</html>";
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes with the platform
     * default charset. On an IOException the bytes read so far are still returned. The stream is
     * left open for the caller to close.
     */
    public static String readStream(InputStream is) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len;
        try {
            // read returns -1 only at end of stream, and each pass copies len bytes, which may be
            // fewer than 1024.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toString();
    }
}
