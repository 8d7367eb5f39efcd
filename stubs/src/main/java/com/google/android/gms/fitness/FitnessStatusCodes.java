/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness;

public final class FitnessStatusCodes {

    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    /** Success: the app was already subscribed to the data type. */
    public static final int SUCCESS_ALREADY_SUBSCRIBED = -5001;

    private FitnessStatusCodes() {
    }
}
