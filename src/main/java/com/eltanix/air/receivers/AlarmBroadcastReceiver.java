/*
 * A boot broadcast is forwarded to AlarmService with ACTION_REMIND_AFTER_BOOT. Any other broadcast
 * is taken as a reminder alarm built by setAlarm: its extras become a notification that opens
 * MainActivity, and then the matching reminder row is deleted. setAlarm and onReceive share the
 * extra keys and the action string, which serves both as the alarm's identity and as the
 * notification id.
 */
package com.eltanix.air.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Remind;
import com.eltanix.air.services.AlarmService;

/**
 * Fires a local flight reminder: posts its notification and clears the reminder. After a boot it
 * has AlarmService set the stored reminders again.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver implements IntConst, StringConsts {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The boot check comes first because a boot broadcast carries none of the flight extras;
        // returning early keeps it from posting an empty notification or deleting rows.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, AlarmService.class);
            serviceIntent.putExtra(SERVICE_ACTION, ACTION_REMIND_AFTER_BOOT);
            context.startService(serviceIntent);
            return;
        }
        // Missing string extras read as null and missing int extras as 0, and such values go into
        // both the notification text and the delete arguments.
        String flight = intent.getStringExtra(EXTRA_FLIGHT_NAME);
        String date = intent.getStringExtra(EXTRA_FLIGHT_DATE);
        String time = intent.getStringExtra(EXTRA_FLIGHT_TIME);

        Intent mainActivity = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. Together with
        // CLEAR_TASK, a tap starts MainActivity on a fresh task and drops any screens left in it.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent activity = PendingIntent.getActivity(context, 0, mainActivity, PendingIntent.FLAG_ONE_SHOT);
        // The notification is posted under the action's hashCode, so a second alarm for the same
        // flight, date and time replaces the first notification instead of adding another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.format_push_title, flight, time))
                .setContentText(context.getString(R.string.remind_text, intent.getStringExtra(EXTRA_FLIGHT_DIRECTION),
                        intent.getIntExtra(EXTRA_REMIND_BEFORE, 0)))
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound))
                .setContentIntent(activity);
        // The preference is read on every alarm. The pattern starts with a delay, so it runs as
        // wait 1 s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s: two one-second buzzes.
        if (AppPreferenceManager.getInstance(context).getVibration()) {
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(intent.getAction().hashCode(), builder.build());

        // The order of these arguments must match the order of the placeholders in
        // REMIND_WHERE_QUERY; the ints are turned into strings because selection arguments are
        // strings.
        String[] selectionArgs = {flight, date, String.valueOf(intent.getIntExtra(EXTRA_FLIGHT_ARRIVAL, 0)),
                String.valueOf(intent.getIntExtra(EXTRA_FLIGHT_LOCAL, 0))};
        // The added type = 1 limits the delete to local reminders, the type AlarmService reloads,
        // so a fired reminder is not set again after a boot.
        DatabaseManager.getInstance(context).deleteRow(DatabaseManager.TABLE_REMINDS,
                DatabaseManager.REMIND_WHERE_QUERY + " and " + DatabaseManager.COLUMN_REMIND_TYPE + " = 1", selectionArgs);
    }

    /**
     * Sets the alarm of a local reminder, replacing one already set for the same flight time.
     * FlightListFragment.makeNotification builds the same intent.
     */
    public static void setAlarm(Context context, Remind remind) {
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        // Name, date and time are joined with no separator. PendingIntent matching compares the
        // action but not the extras, so this string is what gives each flight time its own alarm.
        alarmIntent.setAction(remind.getFlightName().concat(remind.getFlightDate()).concat(remind.getFlightTime()));
        alarmIntent.putExtra(EXTRA_FLIGHT_NAME, remind.getFlightName());
        alarmIntent.putExtra(EXTRA_FLIGHT_DIRECTION, remind.getFlightDirection());
        alarmIntent.putExtra(EXTRA_FLIGHT_DATE, remind.getFlightDate());
        alarmIntent.putExtra(EXTRA_FLIGHT_TIME, remind.getFlightTime());
        alarmIntent.putExtra(EXTRA_FLIGHT_ARRIVAL, remind.getFlightArrival());
        alarmIntent.putExtra(EXTRA_FLIGHT_LOCAL, remind.getFlightLocal());
        alarmIntent.putExtra(EXTRA_REMIND_BEFORE, remind.getMinutesBefore());
        // FLAG_CANCEL_CURRENT drops any matching pending intent, so the new extras, such as a
        // changed minutes-before, are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. On newer Android versions
        // set may deliver the alarm inexactly.
        am.set(AlarmManager.RTC_WAKEUP, remind.getTimestamp(), pendingIntent);
    }
}
