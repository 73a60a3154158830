/*
 * Drives the splash screen through the first-start path and the later-start path, each on a fresh
 * process built in setUp. It checks what the splash shows, which activity it starts next and which
 * preferences it leaves behind. On a first start, a language is picked, then the agreement is
 * shown, and only its accept button leads on to MainActivity. A stored user goes straight to
 * MainActivity. A stored language without the agreement still stops at the agreement.
 */
package com.eltanix.air;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.activities.SplashActivity;
import com.eltanix.air.managers.AppPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.eltanix.air.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Application of the process built in setUp; the preference manager is read through it.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = AppTestSupport.newProcess();
    }

    @Test
    public void firstStartWalksLanguageAndAgreementToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Before a language is picked, only the language list is on screen and the agreement is
        // not inflated yet.
        assertNull(splash.findViewById(R.id.agreement_accept));

        ListView languages = (ListView) splash.findViewById(R.id.language_list);
        assertEquals(3, languages.getCount());
        // Clicks the third of the three languages, with position and id both 2; the stored
        // language checked below shows that this row is "uz".
        languages.performItemClick(languages.getChildAt(2), 2, 2);
        idle();
        // Picking a language starts no activity, because the agreement then appears inside the
        // same splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The agreement already speaks the chosen language.
        assertEquals("Qabul qilish", ((TextView) splash.findViewById(R.id.agreement_accept)).getText().toString());

        splash.findViewById(R.id.agreement_accept).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The preferences are read after the accept click, since that is when the language and
        // agreement are expected to be saved.
        AppPreferenceManager preferences = AppPreferenceManager.getInstance(mApp);
        assertEquals("uz", preferences.getLanguage());
        assertTrue(preferences.getAgreement());
        // The defaults written on the first start.
        assertTrue(preferences.getAnimation());
        assertFalse(preferences.getFullscreen());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // Stores a returning user with language ru, so the splash has nothing to ask.
        AppTestSupport.setUpUser(mApp, "ru");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The language list is never shown on this path.
        assertNull(splash.findViewById(R.id.language_list));
    }

    @Test
    public void languageChosenWithoutAgreementStillAsksForIt() {
        AppPreferenceManager preferences = AppPreferenceManager.getInstance(mApp);
        // clearIfNeed followed by switchLocale leaves a stored language but no agreement, which is
        // the state this test needs.
        preferences.clearIfNeed();
        preferences.switchLocale("en");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The agreement is shown at once and no activity is started until it is accepted.
        assertNotNull(splash.findViewById(R.id.agreement_accept));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
