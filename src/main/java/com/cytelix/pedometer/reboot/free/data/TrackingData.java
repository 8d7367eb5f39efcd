/*
 * Holds one row of the tracking_data table as DatabaseHelper reads and writes it: row id, steps,
 * step goal, timestamp and date strings, and elapsed time. The trackingTimes list is not a column.
 * DatabaseHelper never fills it, so it stays empty unless a caller stores a
 * getTrackingTimeListByTrackingId result through setTrackingTimes.
 */
package com.cytelix.pedometer.reboot.free.data;

import java.util.ArrayList;

public class TrackingData {

    private int mId;
    private int mSteps;
    private int mStepsGoal;
    private String mDate;
    private String mTimestamp;
    /**
     * Starts as an empty list, so getTrackingTimes returns null only after setTrackingTimes is
     * given null.
     */
    private ArrayList<TrackingTime> trackingTimes = new ArrayList<>();
    private int mElapsedTime;

    public TrackingData() {
    }

    /**
     * Leaves mId and mElapsedTime at 0; the real id is the row id that addTrackingData returns.
     */
    public TrackingData(int steps, int stepsGoal, String timestamp, String date) {
        this.mSteps = steps;
        this.mStepsGoal = stepsGoal;
        this.mDate = date;
        this.mTimestamp = timestamp;
    }

    public int getmSteps() {
        return mSteps;
    }

    public void setmSteps(int mSteps) {
        this.mSteps = mSteps;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public int getmStepsGoal() {
        return mStepsGoal;
    }

    public void setmStepsGoal(int mStepsGoal) {
        this.mStepsGoal = mStepsGoal;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(String mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public ArrayList<TrackingTime> getTrackingTimes() {
        return trackingTimes;
    }

    public void setTrackingTimes(ArrayList<TrackingTime> trackingTimes) {
        this.trackingTimes = trackingTimes;
    }

    public int getmElapsedTime() {
        return mElapsedTime;
    }

    public void setmElapsedTime(int mElapsedTime) {
        this.mElapsedTime = mElapsedTime;
    }

    /**
     * Prints every scalar field but not the trackingTimes list, and quotes mElapsedTime as it does
     * the strings.
     */
    @Override
    public String toString() {
        return "TrackingData{" +
                "mId=" + mId +
                ", mSteps=" + mSteps +
                ", mStepsGoal=" + mStepsGoal +
                ", mDate='" + mDate + '\'' +
                ", mTimestamp='" + mTimestamp + '\'' +
                ", mElapsedTime='" + mElapsedTime + '\'' +
                '}';
    }
}
