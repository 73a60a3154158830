/*
 * Turns a push message about a flight into a status notification and removes the stored reminder
 * for that flight. onHandleIntent reads the flight, time, status and local extras and normalizes
 * the flight name and date. It then deletes the matching row from the reminds table and posts a
 * notification that opens MainActivity. The intent arrives through GcmBroadcastReceiver, which
 * holds a wake lock until completeWakefulIntent runs at the very end.
 */
package com.eltanix.air.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.eltanix.air.R;
import com.eltanix.air.activities.MainActivity;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.managers.AppPreferenceManager;
import com.eltanix.air.managers.DatabaseManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * As an IntentService it handles queued intents one at a time on a worker thread, so the database
 * and notification work here stays off the main thread.
 */
public class GcmMessageHandler extends IntentService implements StringConsts {

    /**
     * Keys of the push payload extras; every value is read with getString.
     */
    public static final String EXTRA_FLIGHT = "flight";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_LOCAL = "local";
    public static final String EXTRA_STATUS_RU = "status_ru";
    public static final String EXTRA_STATUS_KZ = "status_kz";

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A message that names no flight has nothing to show.
        if (extras != null && extras.getString(EXTRA_FLIGHT) != null) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            gcm.getMessageType(intent);

            String flight = extras.getString(EXTRA_FLIGHT);
            String time = extras.getString(EXTRA_TIME);
            String status = extras.getString(EXTRA_STATUS);
            String local = extras.getString(EXTRA_LOCAL);


            // Spaces become hyphens, so "AB 123" is shown and matched as "AB-123".
            flight = flight.replace(" ", "-");
            String date = "";
            String flightnumber = "";
            if(time != null){
                // The time extra is split by fixed positions: characters 0 to 9 hold a yyyy-MM-dd
                // date and characters 11 to 15 become flightnumber, and both are trimmed.
                date = time.substring(0, 10).trim();
                flightnumber = time.substring(11, 16).trim();
                Log.i("info", "date:" + date);

                // Re-formats the date as dd.MM.yyyy for the reminds lookup; if parsing fails, date
                // keeps its raw yyyy-MM-dd text.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date d = sdf.parse(date);
                    sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    date = sdf.format(d);


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            // The title takes the hyphenated flight and the 11-to-15 slice of time, and the body
            // takes the status.
            String title = getString(R.string.format_push_title, flight, flightnumber);
            String body = getString(R.string.format_push, status);

            String where = "flight_name = ? and flight_date = ? and flight_local = ?";

            String selectionArgs[] = new String[3];
            selectionArgs[0] = flight;
            selectionArgs[1] = date;
            selectionArgs[2] = String.valueOf(local);


            DatabaseManager databaseManager = DatabaseManager.getInstance(this);
            // Deleting the reminder for this flight, date and local flag means FlightListLoader
            // will show the flight with notifications off on its next load.
            long rowId = databaseManager.deleteRow("reminds", where, selectionArgs);

            // The notification opens MainActivity, and FLAG_ONE_SHOT lets the pending intent fire
            // only once.
            Intent mainActivity = new Intent();
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainActivity.setClass(this, MainActivity.class);
            PendingIntent activity = PendingIntent.getActivity(this, 0, mainActivity, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification_sound))
                    .setContentIntent(activity);


            // Vibration is added only when the user preference allows it; the pattern alternates
            // wait and vibrate durations in milliseconds, starting with a 1000 ms wait.
            if (AppPreferenceManager.getInstance(this).getVibration()) {
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }

            // The id is fixed at 0, so each new push replaces the previous notification instead of
            // stacking.
            mNotificationManager.notify(0, builder.build());
        }
        // Releases the wake lock that GcmBroadcastReceiver took for this intent, so it must come
        // after all other work, whatever the message held.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}
