/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the data sources of some data types and source types (e.g. DataSource.TYPE_RAW).
 */
public final class DataSourcesRequest {

    private final List<DataType> mDataTypes = new ArrayList<>();
    private final List<Integer> mDataSourceTypes = new ArrayList<>();

    private DataSourcesRequest() {
    }

    public List<DataType> getDataTypes() {
        return mDataTypes;
    }

    public List<Integer> getDataSourceTypes() {
        return mDataSourceTypes;
    }

    public static final class Builder {

        private final DataSourcesRequest mRequest = new DataSourcesRequest();

        public Builder setDataTypes(DataType... dataTypes) {
            // Each call appends to the types already given, whereas Fit's setter sets the list
            // anew; build here also accepts an empty list, which Fit rejects.
            mRequest.mDataTypes.addAll(Arrays.asList(dataTypes));
            return this;
        }

        public Builder setDataSourceTypes(int... dataSourceTypes) {
            for (int dataSourceType : dataSourceTypes) {
                mRequest.mDataSourceTypes.add(dataSourceType);
            }
            return this;
        }

        public DataSourcesRequest build() {
            return mRequest;
        }
    }
}
