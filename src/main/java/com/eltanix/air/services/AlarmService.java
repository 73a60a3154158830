/*
 * Runs on the IntentService worker thread. It reads every reminder row of type 1 through
 * DatabaseManager, hands each future reminder to AlarmBroadcastReceiver.setAlarm and deletes the
 * others by id, then tells an optional ResultReceiver it is done.
 */
package com.eltanix.air.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.eltanix.air.constants.IntConst;
import com.eltanix.air.constants.StringConsts;
import com.eltanix.air.managers.DatabaseManager;
import com.eltanix.air.models.Remind;
import com.eltanix.air.receivers.AlarmBroadcastReceiver;

/**
 * Sets the alarms of the stored local reminders again, as after a boot, which clears them. Past
 * reminders are dropped.
 */
public class AlarmService extends IntentService implements IntConst, StringConsts {

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A default of -1 makes an intent without the extra get ignored.
        if (intent.getIntExtra(SERVICE_ACTION, -1) != ACTION_REMIND_AFTER_BOOT) {
            return;
        }
        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        Cursor cursor = databaseManager.getAllRows(DatabaseManager.TABLE_REMINDS,
                DatabaseManager.COLUMN_REMIND_TYPE + " = ?", new String[]{"1"});
        while (cursor.moveToNext()) {
            Remind remind = new Remind(cursor);
            // Compared in wall-clock milliseconds, the clock RTC_WAKEUP uses; a reminder due
            // exactly now counts as past and is deleted.
            if (remind.getTimestamp() > System.currentTimeMillis()) {
                AlarmBroadcastReceiver.setAlarm(this, remind);
            } else {
                databaseManager.deleteRow(DatabaseManager.TABLE_REMINDS, DatabaseManager.COLUMN_REMIND_ID + " = ?",
                        new String[]{String.valueOf(cursor.getLong(cursor.getColumnIndex(DatabaseManager.COLUMN_REMIND_ID)))});
            }
        }
        cursor.close();
        // The receiver is optional: the boot path in AlarmBroadcastReceiver sends none, so in that
        // case nothing is reported.
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_ALARM_RECEIVER);
        if (receiver != null) {
            receiver.send(STATUS_ADD_NOTIFY_FINISHED, Bundle.EMPTY);
        }
    }
}
