/*
 * Wraps one SQLite database behind a lazily created shared instance. Callers get it through
 * getInstance, read with the getAllRows overloads, which return cursors from the helper's readable
 * database, and change data with insertRow, updateRow and the delete methods, which use the
 * writable database. The inner helper holds the CREATE statements for all ten tables and runs them
 * when the database file is first created. On a version increase it drops every table and
 * recreates it, so stored rows do not survive a schema bump. Every public method takes the table
 * name as a plain string, so it must match a name created in onCreate.
 */
package com.eltanix.air.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltanix.air.TablesColumns;

public class DatabaseManager extends TablesColumns {
    /**
     * Kept in a static field so every getInstance call after the first returns the same object.
     */
    private static DatabaseManager sInstance;
    private DBHelper mDBHelper;

    /**
     * Only the application context reaches the helper, so an Activity passed in is not held by
     * this long-lived instance.
     */
    private DatabaseManager(Context context) {
        mDBHelper = new DBHelper(context.getApplicationContext());
    }

    public static DatabaseManager getInstance(Context context) { //ленивая инициализация в методе сделала DBM не "идеальным" Singleton'ом
        // Later calls ignore their context argument and return the instance built by the first
        // call.
        if (sInstance == null) {
            sInstance = new DatabaseManager(context);
        }
        return sInstance;
    }

    public Cursor getAllRows(String table, String selection, String[] selectionArgs, String orderBy, boolean ASC, boolean distinct) { //метод с предопределенными ASC и без
        // Builds the ORDER BY text as column plus direction, e.g. orderBy "time" with ASC false
        // gives "time DESC". With a null column no ordering is applied and ASC has no effect. The
        // query is always issued as DISTINCT over all columns.
        String tOrderBy = null;
        if (orderBy != null)
            tOrderBy = orderBy + " " + (ASC ? "ASC" : "DESC");

        return mDBHelper.getReadableDatabase().query(true, table, null, selection, selectionArgs, null, null, tOrderBy, null);
    }

    public Cursor getAllRows(String table, String selection, String[] selectionArgs, String[] orderBy, boolean[] ASC) { //мультиколоночный метод с предопределенными ASC и без
        // Joins each column with its own direction, e.g. orderBy {"date","time"} with ASC
        // {true,false} gives "date ASC, time DESC". orderBy must not be null, and ASC must be at
        // least as long as orderBy or the indexing throws.
        String tOrderBy = "";
        for (int i = 0; i < orderBy.length; i++) {
            String tASC = ASC[i] ? "ASC" : "DESC";
            tOrderBy += orderBy[i] + " " + tASC;

            // Adds the comma only between entries, so the last column has no trailing separator.
            if (i != orderBy.length - 1)
                tOrderBy = tOrderBy.concat(", ");
        }

        return mDBHelper.getReadableDatabase().query(true, table, null, selection, selectionArgs, null, null, tOrderBy, null);
    }

    public Cursor getAllRows(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, boolean ASC, boolean distinct) { //метод с массивом возвращаемых колонок и предопределенными ASC и без
        // Uses the same direction suffix as the first overload, but here the distinct flag and the
        // column list are passed to query. A null columns array selects all columns.
        String tOrderBy = null;
        if (orderBy != null)
            tOrderBy = orderBy + " " + (ASC ? "ASC" : "DESC");

        return mDBHelper.getReadableDatabase().query(distinct, table, columns, selection, selectionArgs, orderBy, null, tOrderBy, null);
    }

    public Cursor getAllRows(String table, String selection, String[] selectionArgs) { //метод с основными параметрами (как <db>.query)
        // Plain filtered query with no ordering; each ? in selection is filled from selectionArgs
        // in order.
        return mDBHelper.getReadableDatabase().query(table, null, selection, selectionArgs, null, null, null);
    }

    public Cursor getAllRows(String table) { //метод, возвращающий все значения таблицы
        // Returns every row and column of the table with no ordering applied.
        return mDBHelper.getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public long insertRow(String table, ContentValues cv) { //добавление значения в таблицу
        // With CONFLICT_REPLACE, a row that breaks a primary-key or unique constraint replaces the
        // existing row instead of failing. The result is the new row id, or -1 on error.
        return mDBHelper.getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int updateRow(String table, ContentValues cv, String field, int field_id) { //обновление значения таблицы
        // The WHERE clause is built directly as field = id, e.g. field "id" and field_id 7 give
        // "id = 7". The result is the number of rows changed, 0 when none match.
        return mDBHelper.getWritableDatabase().update(table, cv, field + " = " + field_id, null);
    }

    public int deleteRow(String table, String selection, String[] selectionArgs) { //удаление строки
        // A null selection deletes every row, the same as clearTable(table).
        return mDBHelper.getWritableDatabase().delete(table, selection, selectionArgs); //delete возвращает кол-во удаленных строк
    }

    public int clearTable(String table, String selection, String[] selectionArgs) { //отчистка таблицы по условию
        // Behaves exactly like deleteRow; both forward straight to delete.
        return mDBHelper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int clearTable(String table) { //полная отчистка таблицы
        // A null where clause removes all rows but keeps the table and its schema.
        return mDBHelper.getWritableDatabase().delete(table, null, null);
    }

    /**
     * SQLiteOpenHelper opens the file on the first getReadableDatabase or getWritableDatabase call
     * and runs onCreate or onUpgrade at that point, so schema work happens inside the first query,
     * not at construction.
     */
    private class DBHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "tashkent_air_db";
        /**
         * Compared with the version stored in the database file. Raising it makes the next open
         * call onUpgrade, which wipes all tables.
         */
        private static final int DB_VERSION = 15;
        private final String CREATE_TABLE_FLIGHTS_INFO, CREATE_TABLE_SCHEDULE, CREATE_TABLE_COMPANY, CREATE_TABLE_BANNERS, CREATE_TABLE_EMERGENCY, CREATE_TABLE_ARTICLES, CREATE_TABLE_CITIES, CREATE_TABLE_UPDATE, CREATE_TABLE_WEATHER, CREATE_TABLE_REMINDS;

        private DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);

            // Each table gets an autoincrement _id primary key separate from any id column. No
            // other unique constraint is declared, so the replace in insertRow can only be
            // triggered by a supplied _id.
            CREATE_TABLE_FLIGHTS_INFO = "create table flights_info(_id integer primary key autoincrement,id integer,flight text,direction text,date text,time text,lang text,status text,fly_img text,statusCode integer,arrival integer,local integer,timestamp integer,lastUpdate integer,type text);";
            CREATE_TABLE_SCHEDULE = "create table schedule(_id integer primary key autoincrement,id integer,lang text,destination text,from_ text,aircraft text,dayArrival text,fligthNumber text,timeDeparture text,timeArrival text,lastUpdate text,status text,dayDeparture text,created text,company text,localUpdateTime integer,local integer);";
            CREATE_TABLE_COMPANY = "create table company(_id integer primary key autoincrement,id integer,lang text,title text,description text,lastUpdate text,address text,contacts text,phones text,type text,photoThumb text,photo text,photoLastUpdate text,position integer,top integer,status text,fly_abbreviation text,article_img text,email text,site text,localUpdateTime integer);";
            CREATE_TABLE_BANNERS = "create table banners(_id integer primary key autoincrement,url text,phone text,img text,position text,prev_img text);";
            CREATE_TABLE_EMERGENCY = "create table emergency(_id integer primary key autoincrement,name text,lang text,tel1 text,tel2 text,tel3 text,tel4 text,lastUpdate text);";
            CREATE_TABLE_ARTICLES = "create table articles(_id integer primary key autoincrement,id integer,catId integer,lang text,title text,content text,lastUpdate text,created text,status text);";
            CREATE_TABLE_CITIES = "create table cities(_id integer primary key autoincrement,id integer,name text,lang text,lat float,lon float,img text,lastUpdate text);";
            CREATE_TABLE_UPDATE = "create table update_table(_id integer primary key autoincrement,version text,lang text,updates text);";
            CREATE_TABLE_WEATHER = "create table weather(_id integer primary key autoincrement,city_id integer,temperature_today float,temperature_tomorrow float,temperature_aftertomorrow float,sky_today text,sky_tomorrow text,sky_aftertomorrow text,day_today integer);";
            CREATE_TABLE_REMINDS = "create table reminds(_id integer primary key autoincrement,flight_name text,flight_direction text,flight_arrival integer,flight_id integer,flight_local integer,flight_date text,flight_time text,type integer,flight_status text,flight_status_time text,minutes_before integer,timestamp integer,active integer,lang text);";
        }

        @Override
        public void onCreate(SQLiteDatabase db) { //создание таблиц
            // Each CREATE runs once, on a fresh database. No table references another, so the
            // order does not matter.
            db.execSQL(CREATE_TABLE_FLIGHTS_INFO);
            db.execSQL(CREATE_TABLE_BANNERS);
            db.execSQL(CREATE_TABLE_SCHEDULE);
            db.execSQL(CREATE_TABLE_COMPANY);
            db.execSQL(CREATE_TABLE_ARTICLES);
            db.execSQL(CREATE_TABLE_REMINDS);
            db.execSQL(CREATE_TABLE_CITIES);
            db.execSQL(CREATE_TABLE_WEATHER);
            db.execSQL(CREATE_TABLE_EMERGENCY);
            db.execSQL(CREATE_TABLE_UPDATE);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The check always holds when the helper calls this method, since it calls onUpgrade
            // only for a higher version.
            if (oldVersion < newVersion) {
                //при обновлении все таблицы пересоздаются, локальные данные теряются
                db.execSQL("DROP TABLE IF EXISTS flights_info");
                db.execSQL("DROP TABLE IF EXISTS banners");
                db.execSQL("DROP TABLE IF EXISTS schedule");
                db.execSQL("DROP TABLE IF EXISTS company");
                db.execSQL("DROP TABLE IF EXISTS articles");
                db.execSQL("DROP TABLE IF EXISTS reminds");
                db.execSQL("DROP TABLE IF EXISTS emergency");
                db.execSQL("DROP TABLE IF EXISTS cities");
                db.execSQL("DROP TABLE IF EXISTS weather");
                db.execSQL("DROP TABLE IF EXISTS update_table");
                // Recreates the same ten tables from the current CREATE statements, leaving them
                // empty.
                onCreate(db);
            }
        }
    }
}
