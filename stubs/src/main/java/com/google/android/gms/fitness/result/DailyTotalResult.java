/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;

public final class DailyTotalResult {

    private final DataSet mTotal;

    public DailyTotalResult(DataSet total) {
        mTotal = total;
    }

    /**
     * One data point holding today's total, empty when nothing was recorded today, or null when
     * the read failed.
     */
    public DataSet getTotal() {
        return mTotal;
    }
}
