/*
 * Holds one row of the tracking_time table: its own id, mStepId and a step timestamp.
 * addTrackingTime writes mStepId into the tracking_data_id column to link the row to a
 * TrackingData row, and the table requires the timestamp to be non-null.
 */
package com.cytelix.pedometer.reboot.free.data;

public class TrackingTime {

    private int mId;
    private int mStepId;
    private String mStepTimestamp;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getmStepId() {
        return mStepId;
    }

    public void setmStepId(int mStepId) {
        this.mStepId = mStepId;
    }

    public String getmStepTimestamp() {
        return mStepTimestamp;
    }

    public void setmStepTimestamp(String mStepTimestamp) {
        this.mStepTimestamp = mStepTimestamp;
    }

    @Override
    public String toString() {
        return "TrackingTime{" +
                "mId=" + mId +
                ", mStepId=" + mStepId +
                ", mStepTimestamp='" + mStepTimestamp + '\'' +
                '}';
    }
}
