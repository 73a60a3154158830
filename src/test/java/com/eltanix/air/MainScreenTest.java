/*
 * Checks MainActivity's navigation and window settings for a stored English user. Every drawer row
 * either opens its screen, in a fixed order, or is a group header that opens nothing. The turbine
 * view toggles correctly even when asked twice, and the saved fullscreen and keep-screen-on
 * settings reach the window flags. current is also used by the other screen tests to read the
 * fragment in frame_content.
 */
package com.eltanix.air;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.fragments.ArticleAirport;
import com.eltanix.air.fragments.ArticleUseful;
import com.eltanix.air.fragments.CountryEmergencyCallList;
import com.eltanix.air.fragments.FlightsDomesticFragment;
import com.eltanix.air.fragments.FlightsInternationalFragment;
import com.eltanix.air.fragments.FragmentAboutCompany;
import com.eltanix.air.fragments.FragmentAboutProject;
import com.eltanix.air.fragments.FragmentAirlines;
import com.eltanix.air.fragments.FragmentHotels;
import com.eltanix.air.fragments.FragmentNotifications;
import com.eltanix.air.fragments.FragmentTaxi;
import com.eltanix.air.fragments.FragmentTickets;
import com.eltanix.air.fragments.FragmentTravelAgency;
import com.eltanix.air.fragments.PreferencesFragment;
import com.eltanix.air.fragments.ScheduleFragment;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.models.DrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.eltanix.air.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = AppTestSupport.newProcess();
        // An English user lets titles and toolbar texts be compared with English strings.
        AppTestSupport.setUpUser(mApp, "en");
    }

    @Test
    public void drawerOpensEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(current(main) instanceof FlightsInternationalFragment);
        assertEquals("International flights", main.getTitle().toString());
        assertEquals("Departures", ((TextView) main.findViewById(R.id.toolbar_text_right)).getText().toString());

        // The expected screens, in drawer order, for every row that is not a group header.
        Class<?>[] screens = {FlightsInternationalFragment.class, FlightsDomesticFragment.class, ScheduleFragment.class,
                FragmentAirlines.class, FragmentTickets.class, FragmentTravelAgency.class, FragmentHotels.class,
                FragmentTaxi.class, ArticleAirport.class, ArticleUseful.class, CountryEmergencyCallList.class,
                FragmentNotifications.class, PreferencesFragment.class, FragmentAboutProject.class, FragmentAboutCompany.class};
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        List<Class<?>> opened = new ArrayList<>();
        // Walks every drawer row. For each one it records which fragment was shown before the
        // click, so a group header can be checked to change nothing.
        for (int i = 0; i < drawer.getCount(); i++) {
            Fragment before = current(main);
            // No view is passed; position and id are both i.
            drawer.performItemClick(null, i, i);
            idle();
            if (((DrawerItem) drawer.getItemAtPosition(i)).isGroup()) {
                // A group header opens nothing.
                assertSame(before, current(main));
            } else {
                // Only non-header rows add to the list, so its order must match screens exactly.
                opened.add(current(main).getClass());
            }
        }
        assertEquals(Arrays.asList(screens), opened);
        // The last row opened is About company, and the title follows the last opened screen.
        assertEquals("About company", main.getTitle().toString());
    }

    @Test
    public void turbineShowsAndHidesEvenWhenAskedTwice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View turbine = main.findViewById(R.id.turbine);
        // show is called twice and hide is called twice, so a repeated call must not leave the
        // view in the wrong state.
        main.showTurbineAnimation();
        main.showTurbineAnimation();
        assertEquals(View.VISIBLE, turbine.getVisibility());
        main.hideTurbineAnimation();
        main.hideTurbineAnimation();
        assertEquals(View.GONE, turbine.getVisibility());
    }

    @Test
    public void savedFullscreenAndKeepScreenOnAreApplied() {
        AppPreferenceManager.getInstance(mApp).setFullscreen(true);
        // setLight is the setting that is expected to turn on FLAG_KEEP_SCREEN_ON.
        AppPreferenceManager.getInstance(mApp).setLight(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // setScreenOn(false) clears the keep-screen-on bit; the test checks only that bit.
        main.setScreenOn(false);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns the screen fragment in frame_content, or null when none is attached.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }
}
