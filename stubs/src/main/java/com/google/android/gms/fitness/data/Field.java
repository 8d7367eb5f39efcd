/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.data;

/**
 * A named int field of a data type.
 */
public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    /** The kind of activity, as Fit numbers it (3 still, 7 walking). */
    public static final Field FIELD_ACTIVITY = new Field("activity");

    private final String mName;

    private Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
