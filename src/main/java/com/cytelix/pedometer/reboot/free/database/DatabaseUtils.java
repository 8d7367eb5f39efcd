/*
 * Defines the database file name and version, the table and column names, the column arrays used
 * as query projections, and the CREATE and DROP statements that DatabaseHelper runs.
 */
package com.cytelix.pedometer.reboot.free.database;

public class DatabaseUtils {

    // name and version of app database
    public static String DATABASE_NAME = "pedometerReboot.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates both tables and loses every stored row.
     */
    public static int DATABASE_VERSION = 2;

    // names of tables for savings
    public static final String TABLE_TRACKING_DATA = "tracking_data";
    public static final String TABLE_TRACKING_TIME = "tracking_time";

    // names of tracking data columns
    public static final String TRACKING_DATA_COLUMN_ID = "tracking_id";
    public static final String TRACKING_DATA_COLUMN_STEPS = "tracking_steps";
    public static final String TRACKING_DATA_COLUMN_STEPS_GOAL = "tracking_steps_goal";
    public static final String TRACKING_DATA_COLUMN_TIMESTAMP = "tracking_timestamp";
    public static final String TRACKING_DATA_COLUMN_DATE = "tracking_date";
    public static final String TRACKING_DATA_COLUMN_ELAPSED_TIME = "tracking_elapsed_time";

    // names of tracking time columns
    public static final String TRACKING_TIME_COLUMN_ID = "tracking_time_id";
    /**
     * Holds the tracking_id of the tracking_data row a tracking_time row belongs to; no foreign
     * key is declared, so it can name an id that does not exist.
     */
    public static final String TRACKING_TIME_COLUMN_TRACKING_ID = "tracking_data_id";
    public static final String TRACKING_TIME_COLUMN_STEP_TIMESTAMP = "tracking_step_timestamp";

    // names of columns of tables
    public static String[] TRACKING_DATA_COLUMNS = {TRACKING_DATA_COLUMN_ID,
            TRACKING_DATA_COLUMN_STEPS, TRACKING_DATA_COLUMN_STEPS_GOAL,
            TRACKING_DATA_COLUMN_TIMESTAMP, TRACKING_DATA_COLUMN_DATE,
            TRACKING_DATA_COLUMN_ELAPSED_TIME};
    /**
     * The order of both arrays fixes the positions the cursor converters read, so a new or moved
     * column needs the matching getInt or getString index changed as well.
     */
    public static String[] TRACKING_TIME_COLUMNS = {TRACKING_TIME_COLUMN_ID,
            TRACKING_TIME_COLUMN_TRACKING_ID, TRACKING_TIME_COLUMN_STEP_TIMESTAMP};

    // string commands to create tables in database
    public static String CREATE_TABLE_TRACKING_DATA = "CREATE TABLE " + TABLE_TRACKING_DATA +
            "(" + TRACKING_DATA_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            TRACKING_DATA_COLUMN_STEPS + " INTEGER NOT NULL, " +
            TRACKING_DATA_COLUMN_STEPS_GOAL + " INTEGER NOT NULL, " +
            TRACKING_DATA_COLUMN_TIMESTAMP + " TEXT, " +
            TRACKING_DATA_COLUMN_DATE + " TEXT, " +
            TRACKING_DATA_COLUMN_ELAPSED_TIME + " INTEGER );";

    /**
     * A row without a step timestamp is rejected by NOT NULL.
     */
    public static String CREATE_TABLE_TRACKING_TIME = "CREATE TABLE " + TABLE_TRACKING_TIME +
            "(" + TRACKING_TIME_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            TRACKING_TIME_COLUMN_TRACKING_ID + " INTEGER NOT NULL, " +
            TRACKING_TIME_COLUMN_STEP_TIMESTAMP + " TEXT NOT NULL );";

    // string commands to drop tables if exists
    public static String DROP_TABLE_TRACKING_DATA_IF_EXISTS = "DROP TABLE IF EXISTS " + TABLE_TRACKING_DATA;
    /**
     * IF EXISTS lets onUpgrade run even when a table is missing.
     */
    public static String DROP_TABLE_TRACKING_TIME_IF_EXISTS = "DROP TABLE IF EXISTS " + TABLE_TRACKING_TIME;

}
