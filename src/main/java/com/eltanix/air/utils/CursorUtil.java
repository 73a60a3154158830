package com.eltanix.air.utils;

import android.database.Cursor;

/**
 * Reads a value of the cursor's current row by column name.
 */
public class CursorUtil {

    public static String getCursorString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static int getCursorInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    public static long getCursorLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }
}
