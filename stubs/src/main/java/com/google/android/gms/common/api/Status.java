/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.common.api;

/**
 * The outcome of a call. Codes of 0 and below are successes (see FitnessStatusCodes).
 */
public final class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }
}
