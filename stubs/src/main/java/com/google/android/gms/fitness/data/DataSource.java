/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.data;

/**
 * Where data of a type come from. The only source offered here is a raw one, the device's step
 * counter.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final DataType mDataType;

    public DataSource(DataType dataType) {
        mDataType = dataType;
    }

    public DataType getDataType() {
        return mDataType;
    }
}
