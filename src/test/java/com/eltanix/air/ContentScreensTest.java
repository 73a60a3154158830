/*
 * Robolectric tests that drive the article, emergency and reminder screens inside the running main
 * activity. Articles open in the screen's child container to_change, and their body is read from
 * the shadow WebView. Emergency numbers open in a dialog tagged "dialog-emergency" in the screen's
 * fragment manager, where a click either dials or shows a toast. The reminders test writes a row
 * straight into the reminds table and reopens the screen, or pauses and resumes the activity, to
 * see the list follow the table.
 */
package com.eltanix.air;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.FlightInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.eltanix.air.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Articles, emergency numbers and the reminders screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends ScreenTestBase {

    @Before
    public void setUp() throws Exception {
        startMain();
    }

    /**
     * Reads only the row views that are laid out, through getChildCount, unlike the adapter count;
     * an id of 0 means the row view is itself the TextView.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    @Test
    public void articleListsOfEachCategoryAndTheTappedArticle() throws Exception {
        // The useful-information category lists only its own article.
        ListView useful = (ListView) open(R.string.useful_information).getView().findViewById(R.id.article_list);
        assertEquals(Arrays.asList("Baggage rules"), texts(useful, R.id.article_list_title));

        Fragment airport = open(R.string.airport);
        ListView list = (ListView) airport.getView().findViewById(R.id.article_list);
        assertEquals(Arrays.asList("How to get to the airport", "Parking"), texts(list, R.id.article_list_title));
        AppTestSupport.tap(list, 0);
        View detail = airport.getChildFragmentManager().findFragmentById(R.id.to_change).getView();
        assertEquals("How to get to the airport", ((TextView) detail.findViewById(R.id.article_title)).getText().toString());
        // The article body is checked in the HTML last passed to loadDataWithBaseURL, which must
        // hold the paragraph and a link to css/styles.css.
        String html = shadowOf((WebView) detail.findViewById(R.id.article_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>How to get to the airport.</p>"));
        assertTrue(html.contains("css/styles.css"));

        // Back closes the detail; the second tap then proves the list still opens articles after
        // one was closed.
        mMain.onBackPressed();
        settle();
        assertNull(airport.getChildFragmentManager().findFragmentById(R.id.to_change));
        AppTestSupport.tap(list, 1);
        detail = airport.getChildFragmentManager().findFragmentById(R.id.to_change).getView();
        assertEquals("Parking", ((TextView) detail.findViewById(R.id.article_title)).getText().toString());
    }

    @Test
    public void emergencyNumbersOfACountryDialOrTellWhereTheyWork() throws Exception {
        Fragment emergency = open(R.string.emergency_call);
        ListView countries = (ListView) emergency.getView().findViewById(R.id.emergency_list);
        // Countries are listed Russia first, then Uzbekistan.
        assertEquals(Arrays.asList("Russia", "Uzbekistan"), texts(countries, 0));

        countries.performItemClick(countries.getChildAt(0), 0, 0);
        settle();
        DialogFragment russia = (DialogFragment) emergency.getFragmentManager().findFragmentByTag("dialog-emergency");
        // Russia has no fourth number group, so its tel4 row is hidden.
        assertEquals(View.GONE, russia.getView().findViewById(R.id.tel4).getVisibility());
        // The dialog is dismissed and settled before the next click, so the next lookup by tag
        // finds the Uzbekistan dialog.
        russia.dismiss();
        settle();

        countries.performItemClick(countries.getChildAt(1), 1, 1);
        settle();
        View dialog = ((DialogFragment) emergency.getFragmentManager().findFragmentByTag("dialog-emergency")).getView();
        ViewGroup tel3 = (ViewGroup) dialog.findViewById(R.id.tel3_inner);
        assertEquals(2, tel3.getChildCount());
        // The second number of group tel3 is shown with a leading space, " 112", yet the dial
        // intent below carries "tel:112", so the space is not part of the number that gets dialed.
        assertEquals(" 112", ((TextView) tel3.getChildAt(1).findViewById(R.id.tel_text)).getText().toString());
        TextView home = (TextView) ((ViewGroup) dialog.findViewById(R.id.tel4_inner)).getChildAt(0).findViewById(R.id.tel_text);
        assertEquals("1050", home.getText().toString());
        // Numbers in the tel4 group only work at home: the click shows emergency_home and starts
        // no activity.
        home.performClick();
        assertEquals(mApp.getString(R.string.emergency_home), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        tel3.getChildAt(1).findViewById(R.id.tel_text).performClick();
        Intent dial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
    }

    @Test
    public void remindersScreenListsRemindedFlightsUnderTheirDate() throws Exception {
        // The first flight of the board supplies real values, so the reminder row matches a stored
        // flight.
        FlightInfo flight = (FlightInfo) AppTestSupport.boardList(mMain).getItemAtPosition(AppTestSupport.firstFlight(mMain));
        View screen = open(R.string.reminds).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_empty).getVisibility());

        ContentValues remind = new ContentValues();
        remind.put("flight_name", flight.getFlight());
        remind.put("flight_date", flight.getDate());
        remind.put("flight_arrival", flight.getArrival());
        remind.put("flight_local", flight.getLocal());
        // The reminder is set for one hour (3600000 ms) before the flight's timestamp; type 1 is
        // written as given.
        remind.put("timestamp", flight.getTimestamp() - 3600000L);
        remind.put("type", 1);
        DatabaseManager.getInstance(mApp).insertRow("reminds", remind);

        screen = open(R.string.reminds).getView();
        assertEquals(View.GONE, screen.findViewById(R.id.notification_empty).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.notification_list_view_content);
        // The screen must be reopened to see the new row; it then shows a date group header
        // followed by the reminded flight, 2 items in all.
        assertEquals(2, list.getCount());
        assertTrue(((FlightInfo) list.getItemAtPosition(0)).isGroup());
        FlightInfo reminded = (FlightInfo) list.getItemAtPosition(1);
        assertEquals("Moscow", reminded.getDirectionTranslate());
        assertEquals(flight.getTimestamp() - 3600000L, reminded.getNotificationTime());
        // The reminded flight is joined with the city translation and the Moscow weather, not just
        // the reminder's own columns.
        assertEquals(AppTestSupport.moscowTemperature(reminded), reminded.getWeather());

        // Back on the screen after the reminder went: no rows are left behind.
        DatabaseManager.getInstance(mApp).clearTable("reminds");
        // Pausing and resuming the activity makes the screen read the table again, so the cleared
        // reminder leaves no rows and the empty view shows.
        mMainController.pause().resume();
        settle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_empty).getVisibility());
    }
}
