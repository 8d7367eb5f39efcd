/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSource;

import java.util.List;

public final class DataSourcesResult {

    private final List<DataSource> mDataSources;

    public DataSourcesResult(List<DataSource> dataSources) {
        mDataSources = dataSources;
    }

    public List<DataSource> getDataSources() {
        return mDataSources;
    }
}
