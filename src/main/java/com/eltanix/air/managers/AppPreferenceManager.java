/*
 * Keeps the app's persistent state in one private SharedPreferences file and offers typed getters
 * and setters for it. Each method reopens the file by name, so the file itself is the shared
 * state. Each write uses apply, which updates the in-memory values at once and saves to disk
 * later. Besides plain settings, it tracks when the rating and update dialogs may appear, a
 * first-seen install date, an open counter, the saved language and a registration id. One instance
 * is shared through getInstance, and it holds the application context rather than the caller's.
 */
package com.eltanix.air.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class AppPreferenceManager {

    public static final String PREFERENCE_FILE_NAME = "tashkent_air_v2";
    public static final String PREFERENCE_CLEAR_IF_LESS = "pref_clear_if_less";
    public static final String PREFERENCE_LANGUAGE = "pref_language";
    public static final String PREFERENCE_REG_ID = "pref_reg_id";
    public static final String PREFERENCE_AGREEMENT = "pref_agreement";
    public static final String PREFERENCE_FULLSCREEN = "pref_fullscreen";
    public static final String PREFERENCE_LIGHT = "pref_light";
    public static final String PREFERENCE_VIBRATION = "pref_vibration";
    public static final String PREFERENCE_ANIMATION = "pref_animation";
    public static final String PREFERENCE_VOTE_INSTALL_DATE = "pref_vote_date";
    public static final String PREFERENCE_VOTE_OPEN_COUNT = "pref_vote_open";
    public static final String PREFERENCE_VOTE_LAST_SHOW_DATE = "pref_vote_show_date";
    public static final String PREFERENCE_VOTE_NOT_SHOW = "pref_vote_show";
    public static final String PREFERENCE_VOTE_VOTED = "pref_vote_voted";
    public static final String PREFERENCE_VOTE_APP_LAST_VERSION = "pref_vote_app_version";
    public static final String PREFERENCE_UPDATE_NOT_SHOW = "pref_up_not_show";
    public static final String PREFERENCE_UPDATE_CHECK_DATE = "pref_up_check_date";

    /**
     * Created on the first getInstance call and reused afterwards, so the context passed to later
     * calls is ignored.
     */
    private static AppPreferenceManager sManager;
    private final Context mContext;
    /**
     * Set only by switchLocale with a non-empty language, so getLocale returns null until then.
     */
    private Locale mLocale;

    /**
     * 21600000 ms is 6 hours. Math.abs makes a stored time up to 6 hours ahead of the clock count
     * as recent too. A missing entry reads as -1, far from now, so this returns false.
     */
    public boolean isUpdateShowRecently() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        // within the last 6 hours
        if (Math.abs(prefs.getLong(PREFERENCE_UPDATE_CHECK_DATE, -1) -
                System.currentTimeMillis()) < 21600000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the 6-hour window checked by isUpdateShowRecently.
     */
    public void updateUpdateLastShowDate() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putLong(PREFERENCE_UPDATE_CHECK_DATE, System.currentTimeMillis())
                .apply();
    }

    /**
     * The first call stores the current time, and later calls return that stored value. The date
     * is therefore when this method first ran after the file was created or cleared.
     */
    public long getInstallDate() {
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        long installDate = prefs.getLong(PREFERENCE_VOTE_INSTALL_DATE, -1);
        if (installDate == -1) {
            installDate = System.currentTimeMillis();
            prefs.edit().putLong(PREFERENCE_VOTE_INSTALL_DATE, installDate).apply();
        }

        return installDate;
    }

    /**
     * Returns 0 before the first incrementOpenCount.
     */
    public int getAppOpenCount() {
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        return prefs.getInt(PREFERENCE_VOTE_OPEN_COUNT, 0);
    }

    /**
     * Reads then writes, starting from 0, so the first call stores 1.
     */
    public void incrementOpenCount() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        int count = preferences.getInt(PREFERENCE_VOTE_OPEN_COUNT, 0);
        preferences.edit().putInt(PREFERENCE_VOTE_OPEN_COUNT, count + 1).apply();
    }

    /**
     * Writes false under the "not show" key. isDialogCanShow reads that key with a default of
     * true, so the stored value means "may show" and this call turns the vote dialog off. Nothing
     * in this class sets it back to true except clearing the file.
     */
    public void makeNotShowVoteDialog() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_VOTE_NOT_SHOW, false).apply();
    }

    /**
     * Same pattern for the update dialog: afterwards isUpdateCanShow returns false, which makes
     * UpdateLoader return null without a request.
     */
    public void makeNotShowUpdateDialog() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_UPDATE_NOT_SHOW, false).apply();
    }

    public boolean isUpdateCanShow() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_UPDATE_NOT_SHOW, true);
    }

    public boolean isDialogCanShow() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_VOTE_NOT_SHOW, true);
    }

    /**
     * 172800000 ms is 2 days. A missing entry reads as -1, far from now, so a dialog never shown
     * does not count as shown recently.
     */
    public boolean isDialogShowRecently() {
        // Math.abs also counts a stored time up to 2 days ahead of the clock as recent.
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        // within the last 2 days
        if (Math.abs(preferences.getLong(PREFERENCE_VOTE_LAST_SHOW_DATE, -1) -
                System.currentTimeMillis()) < 172800000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the current time, so isDialogShowRecently is true for the next 2 days.
     */
    public void updateLastShowDate() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putLong(PREFERENCE_VOTE_LAST_SHOW_DATE, System.currentTimeMillis()).apply();
    }

    public void setVoted() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean(PREFERENCE_VOTE_VOTED, true).apply();
    }

    public boolean isVoted() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_VOTE_VOTED, false);
    }

    /**
     * An empty stored version is treated as "2.0.3" and saved, so the first call returns true. It
     * returns false only when a different non-empty version string is stored.
     */
    public boolean isShowInCurrentVersion() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        String ver = preferences.getString(PREFERENCE_VOTE_APP_LAST_VERSION, "");
        if (ver.isEmpty()) {
            ver = "2.0.3";
            preferences.edit().putString(PREFERENCE_VOTE_APP_LAST_VERSION, "2.0.3").apply();
        }
        return ("2.0.3".equalsIgnoreCase(ver));
    }

    public void setCurrentVersion() {
        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putString(PREFERENCE_VOTE_APP_LAST_VERSION, "2.0.3").apply();
    }

    private AppPreferenceManager(Context context) {
        // Keeping only the application context lets the static instance outlive whatever component
        // called getInstance.
        mContext = context.getApplicationContext();
    }

    public static AppPreferenceManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new AppPreferenceManager(context);
        }
        return sManager;
    }

    /**
     * Wipes every key unless the marker value 2 is stored, then stores that marker so later calls
     * do nothing. The clear is applied before the marker write, so the marker survives. This also
     * erases the language, the settings and all dialog state.
     */
    public void clearIfNeed() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        int isCleared = prefs.getInt(PREFERENCE_CLEAR_IF_LESS, -1);
        if (isCleared != 2) {
            prefs.edit().clear().apply();
            prefs.edit().putInt(PREFERENCE_CLEAR_IF_LESS, 2).apply();
        }
    }

    public String getLocale() {
        return mLocale != null ? mLocale.getLanguage() : null;
    }

    /**
     * Returns an empty string when no language was saved. The loaders put this value into their
     * queries and request path as is.
     */
    public String getLanguage() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        String language = prefs.getString(PREFERENCE_LANGUAGE, "");

        return language;
    }

    /**
     * An empty language does nothing: neither the saved value nor the locale changes. Otherwise
     * the language is saved, made the JVM default Locale and set on the application resources'
     * configuration.
     */
    public void switchLocale(String lang) {
        if (!lang.equalsIgnoreCase("")) {
            mLocale = new Locale(lang);
            saveLocale(lang);
            Locale.setDefault(mLocale);
            Configuration config = new Configuration();
            config.locale = mLocale;
            mContext.getResources().updateConfiguration(config, mContext.getResources()
                    .getDisplayMetrics());
        }
    }

    /**
     * Replays the saved language through switchLocale. With nothing saved it changes nothing and
     * leaves mLocale null.
     */
    public void loadLocale() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        String language = prefs.getString(PREFERENCE_LANGUAGE, "");
        switchLocale(language);
    }

    /**
     * Removes every key, including the clearIfNeed marker, so the next clearIfNeed call wipes the
     * file again.
     */
    public void clear(){
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    protected void saveLocale(String lang) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_LANGUAGE, lang);
        editor.apply();
    }

    /**
     * Returns an empty string when no id was stored.
     */
    public String getRegistrationId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        String regId = prefs.getString(PREFERENCE_REG_ID, "");

        return regId;
    }

    public void setRegistrationId(String regId) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_REG_ID, regId);
        editor.apply();
    }

    //Settings
    public boolean getAgreement() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        boolean agreement = prefs.getBoolean(PREFERENCE_AGREEMENT, false);

        return agreement;
    }

    public void setAgreement(boolean value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_AGREEMENT, value);
        editor.apply();
    }

    public boolean getFullscreen() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        boolean fullscreen = prefs.getBoolean(PREFERENCE_FULLSCREEN, false);

        return fullscreen;
    }

    public void setFullscreen(boolean value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_FULLSCREEN, value);
        editor.apply();
    }

    public boolean getLight() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        boolean light = prefs.getBoolean(PREFERENCE_LIGHT, false);

        return light;
    }

    public void setLight(boolean value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_LIGHT, value);
        editor.apply();
    }

    public boolean getVibration() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        boolean vibration = prefs.getBoolean(PREFERENCE_VIBRATION, false);

        return vibration;
    }

    public void setVibration(boolean value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_VIBRATION, value);
        editor.apply();
    }

    public boolean getAnimation() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        boolean animation = prefs.getBoolean(PREFERENCE_ANIMATION, false);

        return animation;
    }

    public void setAnimation(boolean value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_ANIMATION, value);
        editor.apply();
    }

    /**
     * Writes all four settings in one editor: animation and vibration on, fullscreen and light
     * off. Their getters default to false, so animation and vibration read as true only after this
     * or their setters have run.
     */
    public void setDefaultValues() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_ANIMATION, true);
        editor.putBoolean(PREFERENCE_FULLSCREEN, false);
        editor.putBoolean(PREFERENCE_LIGHT, false);
        editor.putBoolean(PREFERENCE_VIBRATION, true);
        editor.apply();
    }

}
