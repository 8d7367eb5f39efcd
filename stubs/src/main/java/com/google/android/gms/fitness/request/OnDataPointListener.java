/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;

public interface OnDataPointListener {

    void onDataPoint(DataPoint dataPoint);
}
