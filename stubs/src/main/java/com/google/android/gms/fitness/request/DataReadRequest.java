/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * Reads Fit history over a time range: the data points of one data type (read), or one data type
 * summed into buckets of a fixed length (aggregate with bucketByTime).
 */
public final class DataReadRequest {

    private DataType mDataType;
    private DataType mAggregateInputType;
    private DataType mAggregateOutputType;
    private long mBucketDurationMillis;
    private long mStartTimeMillis;
    private long mEndTimeMillis;

    private DataReadRequest() {
    }

    /**
     * The type read point by point, or null.
     */
    public DataType getDataType() {
        return mDataType;
    }

    /**
     * The type summed into buckets, or null.
     */
    public DataType getAggregateInputType() {
        return mAggregateInputType;
    }

    /**
     * The type of the bucket totals.
     */
    public DataType getAggregateOutputType() {
        return mAggregateOutputType;
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(mBucketDurationMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndTimeMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {

        private final DataReadRequest mRequest = new DataReadRequest();

        public Builder read(DataType dataType) {
            // Each call replaces the type read before, whereas Fit's builder adds every type
            // passed to read to the request.
            mRequest.mDataType = dataType;
            return this;
        }

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            mRequest.mAggregateInputType = inputDataType;
            mRequest.mAggregateOutputType = outputDataType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            mRequest.mBucketDurationMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mRequest.mStartTimeMillis = timeUnit.toMillis(start);
            mRequest.mEndTimeMillis = timeUnit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            // The request is returned unchecked, where Fit's build throws IllegalStateException
            // for a missing or invalid time range or an aggregate with no bucketing.
            return mRequest;
        }
    }
}
