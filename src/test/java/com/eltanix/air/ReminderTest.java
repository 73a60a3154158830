/*
 * Tests flight reminders, which start from the bell button on a board row and end in the reminds
 * table. Timed reminders are stored as type 1 with minutes_before and schedule an alarm. Push
 * reminders are stored as type 0 and subscribe on the mock server. The tests also cover
 * cancelling, the menu choices offered for a given flight time, a failed subscription, and the
 * system paths that act on stored rows, namely the boot broadcast and an incoming push message.
 * After each broadcast, the test idles and then runs the started services by hand, so their work
 * finishes before the asserts.
 */
package com.eltanix.air;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.FlightInfo;
import com.eltanix.air.views.ContextMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.eltanix.air.AppTestSupport.count;
import static com.eltanix.air.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends ScreenTestBase {

    /**
     * Shadow of the system AlarmManager, which records the alarms the app schedules so they can be
     * read and fired.
     */
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() throws Exception {
        mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Loads the board, taps the bell on the first flight and returns that flight so tests can
     * compare its values.
     */
    private FlightInfo openMenuOnFirstFlight() throws Exception {
        startMain();
        ListView list = AppTestSupport.boardList(mMain);
        int position = AppTestSupport.firstFlight(mMain);
        AppTestSupport.row(list, position).findViewById(R.id.ListItemFlights_notificationBtn).performClick();
        settle();
        return (FlightInfo) list.getItemAtPosition(position);
    }

    /** Taps a choice of the reminder menu, which has to lie wholly on the screen. */
    private void menuChoice(int id) throws Exception {
        // The menu is searched through mMain, since it is shown inside the activity's view tree.
        View choice = mMain.findViewById(id);
        int[] location = new int[2];
        choice.getLocationOnScreen(location);
        // The choice's left edge must be at 0 or more, and its right edge within the display
        // width.
        assertTrue(location[0] >= 0 && location[0] + choice.getWidth() <= mApp.getResources().getDisplayMetrics().widthPixels);
        choice.performClick();
        settle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void halfAnHourReminderFiresItsNotificationAtTheSetTime() throws Exception {
        FlightInfo flight = openMenuOnFirstFlight();
        menuChoice(R.id.context_menu_30);
        // Exactly one type 1 row with 30 minutes is stored for this flight.
        assertEquals(1, count("reminds", "flight_name = ? and type = 1 and minutes_before = 30", flight.getFlight()));
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
        // The alarm fires 30 * 60000 = 1800000 ms before the flight's timestamp.
        assertEquals(flight.getTimestamp() - 30 * 60000L, alarm.triggerAtTime);

        // The row's bell now shows the reminder.
        FlightInfo reminded = (FlightInfo) AppTestSupport.boardList(mMain).getItemAtPosition(AppTestSupport.firstFlight(mMain));
        // The row is read again after the choice, so the board must have refreshed its data.
        assertTrue(reminded.isNotificationEnabled());
        View row = AppTestSupport.row(AppTestSupport.boardList(mMain), AppTestSupport.firstFlight(mMain));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ListItemFlights_notificationText).getVisibility());

        // Fires the alarm's PendingIntent by hand, as the system would at that time.
        alarm.operation.send();
        settle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(flight.getFlight() + " " + flight.getTime(), shadowOf(notification).getContentTitle().toString());
        // The text is the stored direction, MOSCOW, followed by the minutes before.
        assertEquals("MOSCOW, in 30 minutes", shadowOf(notification).getContentText().toString());
        assertTrue(notification.vibrate != null);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A reminder that has fired is deleted from reminds.
        assertEquals(0, count("reminds", null));
    }

    @Test
    public void cancelRemovesTheReminderAndItsAlarm() throws Exception {
        openMenuOnFirstFlight();
        menuChoice(R.id.context_menu_one_hour);
        // A one-hour reminder schedules exactly one alarm.
        assertEquals(1, mAlarms.getScheduledAlarms().size());

        ListView list = AppTestSupport.boardList(mMain);
        AppTestSupport.row(list, AppTestSupport.firstFlight(mMain)).findViewById(R.id.ListItemFlights_notificationBtn).performClick();
        settle();
        // For a flight that already has a reminder, the menu hides the 30-minute choice and offers
        // cancel.
        assertEquals(View.GONE, mMain.findViewById(R.id.context_menu_30).getVisibility());
        menuChoice(R.id.context_menu_cancel);
        assertEquals(0, count("reminds", null));
        assertTrue(mAlarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void flightTooCloseOffersNoTimedReminder() {
        FlightInfo soon = new FlightInfo();
        // A flight 40 minutes ahead still allows the 30-minute reminder, but it is too late for
        // one hour.
        soon.setTimestamp(System.currentTimeMillis() + 40 * 60000L);
        ContextMenu menu = new ContextMenu(mApp, soon);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.context_menu_30).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.context_menu_one_hour).getVisibility());

        // For a flight that left one minute ago, no timed reminder is offered, but the push choice
        // still is.
        soon.setTimestamp(System.currentTimeMillis() - 60000L);
        menu = new ContextMenu(mApp, soon);
        assertEquals(View.GONE, menu.findViewById(R.id.context_menu_30).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.context_menu_in_fact).getVisibility());
    }

    @Test
    public void pushSubscriptionLandsOnTheServerAndInReminders() throws Exception {
        FlightInfo flight = openMenuOnFirstFlight();
        menuChoice(R.id.context_menu_in_fact);
        // One subscription reaches the server, and one type 0 row is stored.
        assertEquals(1, mServer.getSubscriptions().size());
        assertEquals(1, count("reminds", "flight_name = ? and type = 0", flight.getFlight()));
        assertTrue(((FlightInfo) AppTestSupport.boardList(mMain).getItemAtPosition(AppTestSupport.firstFlight(mMain))).isNotificationEnabled());

        // Cancelling a push reminder drops the subscription too.
        ListView list = AppTestSupport.boardList(mMain);
        AppTestSupport.row(list, AppTestSupport.firstFlight(mMain)).findViewById(R.id.ListItemFlights_notificationBtn).performClick();
        settle();
        menuChoice(R.id.context_menu_cancel);
        // Cancelling drops the server subscription as well as the row.
        assertTrue(mServer.getSubscriptions().isEmpty());
        assertEquals(0, count("reminds", null));
    }

    @Test
    public void failedSubscriptionWritesNoReminder() throws Exception {
        // An empty device id makes the subscription fail, so no row is stored and the push error
        // toast is shown.
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
        openMenuOnFirstFlight();
        menuChoice(R.id.context_menu_in_fact);
        assertEquals(0, count("reminds", null));
        assertEquals(mApp.getString(R.string.error_value_push_notify), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootSetsFutureRemindersAgainAndDropsPastOnes() throws Exception {
        // One hour ahead, 3600000 ms, so this row must survive the boot.
        long future = System.currentTimeMillis() + 3600000L;
        insertReminder("HY-601", future, 1);
        // One minute in the past, so this row must be dropped.
        insertReminder("TK-371", System.currentTimeMillis() - 60000L, 1);
        // The broadcast is limited to this package so that the app's own receiver gets it.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(mApp.getPackageName()));
        AppTestSupport.idle();
        AppTestSupport.runStartedServices();
        // Only the future row is scheduled again; with minutes_before 0, its alarm time equals its
        // timestamp.
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        assertEquals(future, mAlarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(1, count("reminds", null));
        assertEquals(1, count("reminds", "flight_name = 'HY-601'"));
    }

    @Test
    public void incomingPushRemovesTheReminderAndNotifies() throws Exception {
        long time = System.currentTimeMillis() + 3600000L;
        insertReminder("HY-601", time, 0);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mApp.getPackageName());
        // The push names the flight with a space, "HY 601", while the stored row uses "HY-601".
        // The row is still matched and removed, and the title shows HY-601.
        push.putExtra("flight", "HY 601");
        // The time string uses the yyyy-MM-dd HH:mm:ss form of the same instant as the stored row.
        push.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        push.putExtra("status", "Delayed");
        push.putExtra("local", "0");
        mApp.sendBroadcast(push);
        AppTestSupport.idle();
        AppTestSupport.runStartedServices();

        assertEquals(0, count("reminds", null));
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("HY-601 " + new SimpleDateFormat("HH:mm").format(new Date(time)), shadowOf(notification).getContentTitle().toString());
        assertEquals("Flight status: Delayed", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message that names no flight shows nothing, and the wake lock taken for it is let go.
        Intent other = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mApp.getPackageName());
        // Carries a message_type and no flight.
        other.putExtra("message_type", "deleted_messages");
        mApp.sendBroadcast(other);
        AppTestSupport.idle();
        AppTestSupport.runStartedServices();
        // Still only the first notification; the second message added none.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Writes a reminder row directly. minutes_before is 0, and the date and time strings are
     * formatted from the timestamp in the default time zone, as the push title expects.
     */
    private void insertReminder(String flight, long timestamp, int type) {
        ContentValues cv = new ContentValues();
        cv.put("flight_name", flight);
        cv.put("flight_direction", "MOSCOW");
        cv.put("flight_date", new SimpleDateFormat("dd.MM.yyyy").format(new Date(timestamp)));
        cv.put("flight_time", new SimpleDateFormat("HH:mm").format(new Date(timestamp)));
        cv.put("flight_arrival", 0);
        cv.put("flight_local", 0);
        cv.put("minutes_before", 0);
        cv.put("timestamp", timestamp);
        cv.put("type", type);
        DatabaseManager.getInstance(mApp).insertRow("reminds", cv);
    }
}
