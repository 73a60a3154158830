/*
 * Tests the schedule screen, which setUp opens from the drawer after the board has loaded and its
 * started services were cleared. It covers the city lists of the international and local
 * schedules, folding and unfolding of the list, and refusal of the switch while the schedule
 * service runs. It also covers the city week child fragment with and without animation, and a tap
 * just before leaving. The week circles draw their text themselves, so that text is read by
 * reflection.
 */
package com.eltanix.air;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.utils.FloatingActionMenuUtil;
import com.eltanix.air.views.CircleWithText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.eltanix.air.constants.IntConst.*;
import static com.eltanix.air.constants.StringConsts.*;
import static com.eltanix.air.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends ScreenTestBase {

    @Before
    public void setUp() throws Exception {
        startMain();
        // Clears the services started by the board, so getNextStartedService later returns only
        // the schedule refresh.
        shadowOf(mApp).clearStartedServices();
        open(R.string.schedule);
    }

    /**
     * Looked up on every call, because restarting the activity rebuilds the screen fragment.
     */
    private Fragment schedule() {
        return MainScreenTest.current(mMain);
    }

    private ListView cities() {
        return (ListView) schedule().getView().findViewById(R.id.schedule_list);
    }

    /**
     * Reads only the rows laid out as children, not the adapter's count; each row is a TextView.
     */
    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cities().getChildCount(); i++) {
            names.add(((TextView) cities().getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The text a week circle draws. */
    private static String circleText(View circle) throws Exception {
        // Reads CircleWithText's private mText field by reflection; a rename of that field makes
        // this throw NoSuchFieldException.
        java.lang.reflect.Field text = CircleWithText.class.getDeclaredField("mText");
        text.setAccessible(true);
        return (String) text.get(circle);
    }

    private String rightText() {
        return ((TextView) mMain.findViewById(R.id.toolbar_text_right)).getText().toString();
    }

    @Test
    public void listsTheCitiesOfTheChosenScheduleAndFolds() throws Exception {
        settle();
        assertEquals("Schedule", mMain.getTitle().toString());
        assertEquals("International", rightText());
        // The international schedule lists two cities in this order.
        assertEquals(Arrays.asList("Istanbul", "Moscow"), cityNames());

        // The first button switches to Local, and the second button switches back to
        // International.
        FloatingActionMenuUtil.getInstance().getFirstButton().performClick();
        settle();
        assertEquals("Local", rightText());
        assertEquals(Arrays.asList("Samarkand"), cityNames());

        FloatingActionMenuUtil.getInstance().getSecondButton().performClick();
        settle();
        assertEquals(Arrays.asList("Istanbul", "Moscow"), cityNames());

        // A click on the select text folds the list root to height 0, and a second click restores
        // MATCH_PARENT.
        View listRoot = schedule().getView().findViewById(R.id.schedule_list_root);
        schedule().getView().findViewById(R.id.schedule_select_text).performClick();
        settle();
        assertEquals(0, listRoot.getLayoutParams().height);
        schedule().getView().findViewById(R.id.schedule_select_text).performClick();
        settle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, listRoot.getLayoutParams().height);
    }

    @Test
    public void switchIsRefusedWhileTheServiceRuns() throws Exception {
        settle();
        // A pull to refresh starts the service; the screen learns it runs from its first result.
        ((SwipeRefreshLayout.OnRefreshListener) schedule()).onRefresh();
        // The refresh starts the service with ACTION_SCHEDULES, and the intent carries the
        // receiver the screen listens on.
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertEquals(ACTION_SCHEDULES, intent.getIntExtra(SERVICE_ACTION, -1));
        ((ResultReceiver) intent.getParcelableExtra(RECEIVER)).send(STATUS_SCHEDULES_RUNNING, Bundle.EMPTY);
        // idle delivers the posted RUNNING result to the screen.
        AppTestSupport.idle();
        FloatingActionMenuUtil.getInstance().getFirstButton().performClick();
        AppTestSupport.idle();
        assertEquals(mApp.getString(R.string.error_service_is_running), ShadowToast.getTextOfLatestToast());
        // The refused switch leaves the schedule on International.
        assertEquals("International", rightText());
    }

    @Test
    public void cityWeekShowsItsFlightsTimesWithoutAnimation() throws Exception {
        AppPreferenceManager.getInstance(mApp).setAnimation(false);
        checkCityWeek();
    }

    @Test
    public void cityWeekShowsItsFlightsTimesWithAnimation() throws Exception {
        checkCityWeek();
    }

    @Test
    public void leavingRightAfterATapOpensTheCityOnReturn() throws Exception {
        settle();
        // Taps Moscow without settling, then leaves before the delayed open has run.
        cities().performItemClick(cities().getChildAt(1), 1, 1);
        mMainController.pause().saveInstanceState(new Bundle()).stop();
        settle();
        mMainController.restart().resume();
        settle();
        // After returning, the city week is open.
        assertNotNull(schedule().getChildFragmentManager().findFragmentById(R.id.to_change));
    }

    private void checkCityWeek() throws Exception {
        settle();
        // Row 1 is Moscow, since the list reads Istanbul, Moscow.
        AppTestSupport.tap(cities(), 1);
        Fragment child = schedule().getChildFragmentManager().findFragmentById(R.id.to_change);
        assertNotNull(child);
        View view = child.getView();
        assertEquals("Moscow", ((TextView) view.findViewById(R.id.schedule_city_name)).getText().toString());
        assertEquals("Flights to Moscow", ((TextView) view.findViewById(R.id.schedule_description_arrival)).getText().toString());
        ViewGroup week = (ViewGroup) view.findViewById(R.id.schedule_week_container);
        // One flight serves Moscow, so the week shows one block.
        assertEquals(1, week.getChildCount());
        assertEquals("Flight HY-601", ((TextView) week.findViewById(R.id.schedule_race_number)).getText().toString());
        ViewGroup departures = (ViewGroup) week.findViewById(R.id.schedule_departure);
        // Seven circles, one per weekday. The circle at index 1 is empty because there is no
        // departure that day.
        assertEquals(7, departures.getChildCount());
        assertEquals("08:00", circleText(departures.getChildAt(0)));
        assertEquals("", circleText(departures.getChildAt(1)));
        assertEquals("09:30", circleText(departures.getChildAt(2)));
        // Arrival circles sit in a separate row; index 4 holds 01:15.
        assertEquals("01:15", circleText(((ViewGroup) week.findViewById(R.id.schedule_arrival)).getChildAt(4)));

        // Back closes only the city week, and the list takes taps again.
        mMain.onBackPressed();
        settle();
        assertNull(schedule().getChildFragmentManager().findFragmentById(R.id.to_change));
        // Row 0 opens Istanbul's week.
        AppTestSupport.tap(cities(), 0);
        assertEquals("Istanbul", ((TextView) schedule().getChildFragmentManager().findFragmentById(R.id.to_change)
                .getView().findViewById(R.id.schedule_city_name)).getText().toString());
    }
}
