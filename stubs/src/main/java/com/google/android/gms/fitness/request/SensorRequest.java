/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * Asks for live readings of a data type at a sampling rate.
 */
public final class SensorRequest {

    private DataType mDataType;
    private long mSamplingRateMicros;

    private SensorRequest() {
    }

    public DataType getDataType() {
        return mDataType;
    }

    public long getSamplingRate(TimeUnit timeUnit) {
        return timeUnit.convert(mSamplingRateMicros, TimeUnit.MICROSECONDS);
    }

    public static final class Builder {

        private final SensorRequest mRequest = new SensorRequest();

        /**
         * The only source offered here is the device's step counter, so the source is not kept.
         */
        public Builder setDataSource(DataSource dataSource) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mRequest.mDataType = dataType;
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit timeUnit) {
            mRequest.mSamplingRateMicros = timeUnit.toMicros(interval);
            return this;
        }

        public SensorRequest build() {
            // Nothing is checked here, where Fit's build throws IllegalStateException when neither
            // a data source nor a data type was set.
            return mRequest;
        }
    }
}
