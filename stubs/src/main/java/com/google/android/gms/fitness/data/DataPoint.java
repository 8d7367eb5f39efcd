/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Values of a data type over a time span (start and end in epoch milliseconds).
 */
public final class DataPoint {

    private final DataType mDataType;
    private final long mStartTimeMillis;
    private final long mEndTimeMillis;
    private final Value[] mValues;

    /**
     * values are given in the order of the data type's fields.
     */
    public DataPoint(DataType dataType, long startTimeMillis, long endTimeMillis, int... values) {
        mDataType = dataType;
        mStartTimeMillis = startTimeMillis;
        mEndTimeMillis = endTimeMillis;
        mValues = new Value[values.length];
        for (int i = 0; i < values.length; i++) {
            mValues[i] = new Value(values[i]);
        }
    }

    public DataType getDataType() {
        return mDataType;
    }

    public Value getValue(Field field) {
        // A field the data type does not hold gives index -1 and so an
        // ArrayIndexOutOfBoundsException here, where Fit's getValue throws
        // IllegalArgumentException.
        return mValues[mDataType.getFields().indexOf(field)];
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndTimeMillis, TimeUnit.MILLISECONDS);
    }
}
