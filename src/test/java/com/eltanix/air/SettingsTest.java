/*
 * Tests the settings screen, the language switch, the agreement and about pages and the rate-app
 * prompt by driving a Robolectric-built MainActivity. Every screen is reached by building a fresh
 * MainActivity and choosing a drawer entry. Opening a screen a second time therefore behaves like
 * a restart that reads back what was stored. Results are checked through AppPreferenceManager, the
 * main window's flags, the started-activity queue and WebView shadows. The rate-prompt tests write
 * install date, open count and last-show date straight into the preference file to reach the state
 * they need.
 */
package com.eltanix.air;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static com.eltanix.air.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, language change, agreement, about screens and the rate-app prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application mApp;
    private AppPreferenceManager mPreferences;
    /**
     * Replaced on every open or votePrompt call, so windowFlags and title checks always look at
     * the newest activity.
     */
    private MainActivity mMain;

    /**
     * Each test starts from a new process whose user is already set to English; unlike
     * ScreenTestBase, no server is started here.
     */
    @Before
    public void setUp() throws Exception {
        mApp = AppTestSupport.newProcess();
        AppTestSupport.setUpUser(mApp, "en");
        mPreferences = AppPreferenceManager.getInstance(mApp);
    }

    /**
     * Builds a new MainActivity on each call and lets pending main-looper work finish before using
     * the drawer, so the screen sees stored settings as after a restart.
     */
    private Fragment open(int titleId) throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return AppTestSupport.openScreen(mMain, titleId);
    }

    /**
     * The flag bits of the current main window; the tests mask out one flag at a time.
     */
    private int windowFlags() {
        return mMain.getWindow().getAttributes().flags;
    }

    @Test
    public void settingsTakeEffectAndSurviveARestart() throws Exception {
        // The rows' root views are clicked, not the checkboxes, so the test covers the row click
        // handlers.
        View settings = open(R.string.preferences).getView();
        assertEquals("2.0.3", ((TextView) settings.findViewById(R.id.prefVersionTVdesc)).getText().toString());
        assertEquals("Language: English", ((TextView) settings.findViewById(R.id.prefLangText)).getText().toString());
        settings.findViewById(R.id.prefFullscreenRoot).performClick();
        settings.findViewById(R.id.prefLightingRoot).performClick();
        settings.findViewById(R.id.prefVibroRoot).performClick();
        settings.findViewById(R.id.prefAnimRoot).performClick();
        // After one click on each row, fullscreen and keep-screen-on must be set on the window and
        // vibration and animation must be off.
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(mPreferences.getVibration());
        assertFalse(mPreferences.getAnimation());

        // A second, newly built activity must apply the stored flags to its own window and show
        // them in the checkboxes.
        settings = open(R.string.preferences).getView();
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(((CheckBox) settings.findViewById(R.id.prefFullscreenChB)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.prefLightingChB)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.prefVibroChB)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.prefAnimChB)).isChecked());

        // A second click on the lighting row clears the flag again, so the row toggles rather than
        // only switching on.
        settings.findViewById(R.id.prefLightingRoot).performClick();
        assertEquals(0, windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void languageChangeStoresItAndShowsTheMainScreenAgain() throws Exception {
        // An English flight row that must be gone once the language changes.
        ContentValues englishFlight = new ContentValues();
        englishFlight.put("flight", "HY 601");
        englishFlight.put("lang", "en");
        DatabaseManager.getInstance(mApp).insertRow("flights_info", englishFlight);
        Fragment settings = open(R.string.preferences);
        settings.getView().findViewById(R.id.prefLangRoot).performClick();
        idle();
        // The chooser is a DialogFragment found by its tag "lang"; item 0 of its list is expected
        // to select "ru".
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("lang");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("ru", mPreferences.getLanguage());
        assertEquals(new Locale("ru"), Locale.getDefault());
        // The switch starts MainActivity anew with FLAG_ACTIVITY_CLEAR_TASK, read from the
        // application's started-activity queue.
        Intent main = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // No flight of the old language is left, and the screen speaks the new one.
        assertEquals(0, AppTestSupport.count("flights_info", null));
        // The activity is built from the captured intent, so its title comes from the switched
        // locale.
        mMain = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertEquals("Международные рейсы", mMain.getTitle().toString());
    }

    @Test
    public void agreementDialogShowsTheFileOfTheCurrentLanguage() throws Exception {
        // Each call of agreementText opens settings again, so the dialog is built under whatever
        // locale is current.
        assertTrue(agreementText().contains("User agreement."));
        // switchLocale is called directly, without the language dialog.
        mPreferences.switchLocale("ru");
        assertTrue(agreementText().contains("Пользовательское соглашение."));
    }

    private String agreementText() throws Exception {
        Fragment settings = open(R.string.preferences);
        settings.getView().findViewById(R.id.prefAgreementRoot).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("agreement");
        // Reads the HTML last passed to loadDataWithBaseURL, which the WebView shadow records.
        return shadowOf((WebView) dialog.getView().findViewById(R.id.agreement_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutScreensShowTheirPageOfTheCurrentLanguage() throws Exception {
        // The about screens' fragment view is itself the WebView, hence the cast.
        WebView project = (WebView) open(R.string.about_project).getView();
        assertEquals("About project", mMain.getTitle().toString());
        assertTrue(shadowOf(project).getLastLoadDataWithBaseURL().data.contains("<p>About the project.</p>"));

        mPreferences.switchLocale("uz");
        WebView company = (WebView) open(R.string.about_company).getView();
        assertEquals("Kompaniya haqida", mMain.getTitle().toString());
        assertTrue(shadowOf(company).getLastLoadDataWithBaseURL().data.contains("<p>Kompaniya haqida.</p>"));
    }

    /** The app was installed three days ago and opened four times since. */
    private void longTimeUser() {
        // 3 * 86400000L is 259,200,000 ms, three days back; the L suffix keeps the product in
        // long. apply updates the in-memory preferences at once, so the next activity sees them.
        mApp.getSharedPreferences(AppPreferenceManager.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(AppPreferenceManager.PREFERENCE_VOTE_INSTALL_DATE, System.currentTimeMillis() - 3 * 86400000L)
                .putInt(AppPreferenceManager.PREFERENCE_VOTE_OPEN_COUNT, 4).apply();
    }

    /**
     * Every call builds a new MainActivity, which counts as an app open; null means no rate prompt
     * was shown.
     */
    private DialogFragment votePrompt() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return (DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("dialog-vote");
    }

    @Test
    public void ratePromptShowsWhenAllowedAndNeverKeepsItAway() {
        // On the very first open of a new user no prompt is due.
        assertNull(votePrompt());
        // The first start stores the install date, and a turn of the phone is no new open.
        assertTrue(mApp.getSharedPreferences(AppPreferenceManager.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .contains(AppPreferenceManager.PREFERENCE_VOTE_INSTALL_DATE));
        // Builds a second activity, then recreates it as a rotation would. The count of 2 shows
        // that the recreate added no open.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        idle();
        assertEquals(2, mPreferences.getAppOpenCount());
        // With four opens and an install three days back, the next open must show the prompt.
        longTimeUser();
        DialogFragment prompt = votePrompt();
        assertNotNull(prompt);
        prompt.getView().findViewById(R.id.vote_dont_remind).performClick();
        idle();
        // The never-remind button sets the stored show permission to false.
        assertFalse(mPreferences.isDialogCanShow());

        // Two days later it would be due again, but "never" holds.
        mApp.getSharedPreferences(AppPreferenceManager.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(AppPreferenceManager.PREFERENCE_VOTE_LAST_SHOW_DATE, System.currentTimeMillis() - 3 * 86400000L).apply();
        // Even with the last show three days back, the stored never keeps the prompt away.
        assertNull(votePrompt());
    }

    @Test
    public void ratePromptLaterWaitsAndVoteOpensTheStore() {
        longTimeUser();
        // After later, the very next open must not show the prompt.
        votePrompt().getView().findViewById(R.id.vote_later).performClick();
        idle();
        assertNull(votePrompt());

        // Pushing the last show three days back makes the prompt due again.
        mApp.getSharedPreferences(AppPreferenceManager.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(AppPreferenceManager.PREFERENCE_VOTE_LAST_SHOW_DATE, System.currentTimeMillis() - 3 * 86400000L).apply();
        // Registers an activity that answers VIEW intents with the market scheme, so the store
        // link resolves.
        ComponentName store = new ComponentName("store.example", "store.example.Details");
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addDataScheme("market");
        details.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(store, details);
        votePrompt().getView().findViewById(R.id.vote_now).performClick();
        // Voting stores the voted flag and starts a market details intent for this app's package.
        // After that, no later open shows the prompt.
        assertTrue(mPreferences.isVoted());
        assertEquals("market://details?id=com.eltanix.air", shadowOf(mApp).getNextStartedActivity().getDataString());
        assertNull(votePrompt());
    }
}
