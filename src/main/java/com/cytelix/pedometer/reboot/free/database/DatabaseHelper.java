/*
 * Opens the app's SQLite database through SQLiteOpenHelper, creates both tables from
 * DatabaseUtils, and converts rows to TrackingData and TrackingTime objects and back. Each query
 * or insert first fetches a database, stores it in the shared mDatabase field, and skips its work
 * when that database is null or closed, returning an empty list, null or -1. Reads walk a cursor
 * from the first row to past the last and convert each row by column position. close releases the
 * database last held in mDatabase before the superclass closes its own.
 */
package com.cytelix.pedometer.reboot.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.data.TrackingTime;
import com.cytelix.pedometer.reboot.free.utils.LogService;

import java.io.IOException;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Reassigned by every method below and by the lifecycle callbacks, so it refers to the
     * database fetched most recently; because it is public, outside code can also read or close
     * it.
     */
    public SQLiteDatabase mDatabase;
    private Context mContext;

    /**
     * No database is opened here; SQLiteOpenHelper opens it on the first getReadableDatabase or
     * getWritableDatabase call and runs onCreate or onUpgrade at that point.
     */
    public DatabaseHelper(Context context) throws IOException {
        super(context, DatabaseUtils.DATABASE_NAME, null, DatabaseUtils.DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Creates tracking_data before tracking_time; both statements fail if the table already
        // exists, since neither uses IF NOT EXISTS.
        mDatabase = database;
        mDatabase.execSQL(DatabaseUtils.CREATE_TABLE_TRACKING_DATA);
        mDatabase.execSQL(DatabaseUtils.CREATE_TABLE_TRACKING_TIME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops both tables with all their rows and recreates them empty, so
        // moving from version 1 to 2 carries no data over.
        mDatabase = database;
        mDatabase.execSQL(DatabaseUtils.DROP_TABLE_TRACKING_DATA_IF_EXISTS);
        mDatabase.execSQL(DatabaseUtils.DROP_TABLE_TRACKING_TIME_IF_EXISTS);
        // create new tables
        onCreate(mDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A downgrade takes the same path, so it also discards every stored row.
        onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
    }

    @Override
    public synchronized void close() {
        // Closes the database this helper fetched last, then asks SQLite to free the memory it can
        // before the superclass closes its own reference.
        if (mDatabase != null)
            mDatabase.close();
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    // **********************************************************************************
    // Tracking data table

    // get all tracking data in the database
    public ArrayList<TrackingData> getAllTrackingData() {
        // array of trackingData
        ArrayList<TrackingData> trackingData = new ArrayList<>();

        // open read permission to database
        mDatabase = getReadableDatabase();
        if (mDatabase != null && mDatabase.isOpen()) {
            // All-null arguments select every row, with the columns of TRACKING_DATA_COLUMNS and
            // no guaranteed order.
            Cursor cursor = mDatabase.query(
                    DatabaseUtils.TABLE_TRACKING_DATA,
                    DatabaseUtils.TRACKING_DATA_COLUMNS,
                    null, null, null, null, null);

            LogService.Log("DatabaseHelper", "achievements cursor: " + cursor.toString());

            cursor.moveToFirst();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and the list stays empty.
            while (!cursor.isAfterLast()) {
                // take tracking data in cursor
                TrackingData tracking = cursorToTrackingData(cursor);
                trackingData.add(tracking);
                cursor.moveToNext();
            }

            // close the cursor to release memory
            cursor.close();
        }

        return trackingData;
    }

    // get history tracking data in database
    public ArrayList<TrackingData> getHistoryTrackingData(String todayDate) {
        // array of trackingData
        ArrayList<TrackingData> trackingData = new ArrayList<>();

        // open read permission to database
        mDatabase = getReadableDatabase();

        // A null todayDate gives an empty list without querying.
        if (mDatabase != null && mDatabase.isOpen() && todayDate != null) {
            // Rows with a null date are excluded too, because an SQL comparison with NULL is never
            // true; for todayDate "x", only rows whose date is set and differs from "x" come back.
            String selection = DatabaseUtils.TRACKING_DATA_COLUMN_DATE + " != ?";
            String[] selectionArgs = {todayDate};

            Cursor cursor = mDatabase.query(
                    DatabaseUtils.TABLE_TRACKING_DATA,
                    DatabaseUtils.TRACKING_DATA_COLUMNS,
                    selection, selectionArgs, null, null, null);

            cursor.moveToFirst();
            LogService.Log("DatabaseHelper", "achievements cursor: " + cursor.toString());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // transfer tracking data from cursor to tracking object
                TrackingData tracking = cursorToTrackingData(cursor);
                trackingData.add(tracking);
                cursor.moveToNext();
            }

            // close the cursor to release memory
            cursor.close();
        }

        return trackingData;
    }

    // get TrackingData in database by date
    public TrackingData getTrackingDataByDate(String date) {
        mDatabase = getReadableDatabase();

        // Returns null when the database is unavailable or the date is null.
        if (mDatabase != null && mDatabase.isOpen() && date != null) {
            String selection = DatabaseUtils.TRACKING_DATA_COLUMN_DATE + " = ?";
            String[] selectionArgs = {date};

            Cursor cursor = mDatabase.query(
                    DatabaseUtils.TABLE_TRACKING_DATA,
                    DatabaseUtils.TRACKING_DATA_COLUMNS,
                    selection, selectionArgs, null, null, null);

            // Only the first matching row is read. If several rows share the date, the rest are
            // ignored, and with no ORDER BY, SQLite decides which row comes first; with no match,
            // cursorToTrackingData returns null.
            cursor.moveToFirst();

            TrackingData trackingData = cursorToTrackingData(cursor);
            cursor.close();
            return trackingData;
        } else return null;
    }

    // add new trackingData to database
    public long addTrackingData(TrackingData trackingData) {
        mDatabase = getWritableDatabase();
        // Stays -1 when the database is not open; SQLiteDatabase.insert also returns -1 when the
        // insert fails.
        long id = -1;

        if (mDatabase != null && mDatabase.isOpen()) {
            // mId is not put, so SQLite assigns the next AUTOINCREMENT id; the passed object's mId
            // stays unchanged, and the new id exists only in the return value.
            ContentValues values = new ContentValues();
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_STEPS, trackingData.getmSteps());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_STEPS_GOAL, trackingData.getmStepsGoal());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_TIMESTAMP, trackingData.getmTimestamp());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_DATE, trackingData.getmDate());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_ELAPSED_TIME, trackingData.getmElapsedTime());

            // insert row in database
            id = mDatabase.insert(DatabaseUtils.TABLE_TRACKING_DATA, null, values);
            LogService.Log("ADD_NEW_TRACKING_DATA", "id: " + id);
        }
        return id;
    }

    // update trackingData
    public void updateTrackingData(TrackingData trackingData) {
        mDatabase = getReadableDatabase();
        if (mDatabase != null && mDatabase.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_STEPS, trackingData.getmSteps());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_STEPS_GOAL, trackingData.getmStepsGoal());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_TIMESTAMP, trackingData.getmTimestamp());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_DATE, trackingData.getmDate());
            values.put(DatabaseUtils.TRACKING_DATA_COLUMN_ELAPSED_TIME, trackingData.getmElapsedTime());

            // Matches by mId, so the object must carry the id of an existing row; an mId left at 0
            // matches no row, and count is 0.
            String where = DatabaseUtils.TRACKING_DATA_COLUMN_ID + " =? ";
            String[] whereArgs = {String.valueOf(trackingData.getmId())};

            // update a row
            long count = mDatabase.update(DatabaseUtils.TABLE_TRACKING_DATA, values, where, whereArgs);
            LogService.Log("ADD_NEW_TRACKING_DATA", "count: " + count);
        }
    }

    // create a trackingData with data in Cursor
    private TrackingData cursorToTrackingData(Cursor cursor) {
        TrackingData trackingData;

        // Returns null for an empty cursor; the list methods call this only on existing rows, so
        // only getTrackingDataByDate can receive that null.
        if (cursor.getCount() > 0) {
            trackingData = new TrackingData();
            // Positions 0 to 5 follow the order of TRACKING_DATA_COLUMNS, so reordering that array
            // would put values into the wrong fields.
            trackingData.setmId(cursor.getInt(0));
            trackingData.setmSteps(cursor.getInt(1));
            trackingData.setmStepsGoal(cursor.getInt(2));
            trackingData.setmTimestamp(cursor.getString(3));
            trackingData.setmDate(cursor.getString(4));
            trackingData.setmElapsedTime(cursor.getInt(5));
        } else return null;
        return trackingData;
    }

    // **********************************************************************************
    // Tracking time table

    // get tracking time list of a tracking data in database
    public ArrayList<TrackingTime> getTrackingTimeListByTrackingId(int id) {
        // array of trackingData
        ArrayList<TrackingTime> trackingTimes = new ArrayList<>();

        // open read permission to database
        mDatabase = getReadableDatabase();

        if (mDatabase != null && mDatabase.isOpen()) {
            // Selects tracking_time rows whose tracking_data_id equals the given id; an id with no
            // rows gives an empty list.
            String selection = DatabaseUtils.TRACKING_TIME_COLUMN_TRACKING_ID + " = ?";
            String[] selectionArgs = {String.valueOf(id)};

            // tracking times of the given tracking data
            Cursor cursor = mDatabase.query(
                    DatabaseUtils.TABLE_TRACKING_TIME,
                    DatabaseUtils.TRACKING_TIME_COLUMNS,
                    selection, selectionArgs, null, null, null);

            LogService.Log("DatabaseHelper", "achievements cursor: " + cursor.toString());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // transfer tracking time in cursor to tracking object
                TrackingTime trackingTime = cursorToTrackingTime(cursor);
                trackingTimes.add(trackingTime);
                cursor.moveToNext();
            }

            // close the cursor to release memory
            cursor.close();
        }

        return trackingTimes;
    }

    // add new trackingTime to database
    public long addTrackingTime(TrackingTime trackingTime) {
        mDatabase = getWritableDatabase();
        long id = -1;

        if (mDatabase != null && mDatabase.isOpen()) {
            ContentValues values = new ContentValues();
            // mStepId is stored as the link to a tracking_data row; the table requires both values
            // to be non-null, so a null timestamp makes insert return -1.
            values.put(DatabaseUtils.TRACKING_TIME_COLUMN_TRACKING_ID, trackingTime.getmStepId());
            values.put(DatabaseUtils.TRACKING_TIME_COLUMN_STEP_TIMESTAMP, trackingTime.getmStepTimestamp());

            // insert row in database
            id = mDatabase.insert(DatabaseUtils.TABLE_TRACKING_TIME, null, values);
            LogService.Log("ADD_NEW_TRACKING_TIME", "id: " + id);
        }
        return id;
    }

    // create a trackingTime with data in Cursor
    private TrackingTime cursorToTrackingTime(Cursor cursor) {
        TrackingTime trackingTime;

        if (cursor.getCount() > 0) {
            trackingTime = new TrackingTime();
            // Positions 0 to 2 follow TRACKING_TIME_COLUMNS: row id, linked tracking id, step
            // timestamp.
            trackingTime.setmId(cursor.getInt(0));
            trackingTime.setmStepId(cursor.getInt(1));
            trackingTime.setmStepTimestamp(cursor.getString(2));
        } else return null;
        return trackingTime;
    }
}
