/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;
import java.util.Map;

public final class DataReadResult {

    private final Map<DataType, DataSet> mDataSets;
    private final List<Bucket> mBuckets;

    public DataReadResult(Map<DataType, DataSet> dataSets, List<Bucket> buckets) {
        mDataSets = dataSets;
        mBuckets = buckets;
    }

    /**
     * The points read of the data type; empty when it was not read or nothing was recorded.
     */
    public DataSet getDataSet(DataType dataType) {
        DataSet dataSet = mDataSets.get(dataType);
        return dataSet != null ? dataSet : new DataSet();
    }

    /**
     * The buckets of an aggregate read that hold data, oldest first.
     */
    public List<Bucket> getBuckets() {
        return mBuckets;
    }
}
