/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {

    /** Steps counted since the sensor started, as the step counter reports them. */
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE =
            new DataType("com.google.step_count.cumulative", Field.FIELD_STEPS);
    /** Steps taken over a time span. */
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    /** Step deltas summed over a bucket; the same type as the deltas, as in Fit. */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    /** One activity over a time span. */
    public static final DataType TYPE_ACTIVITY_SEGMENT =
            new DataType("com.google.activity.segment", Field.FIELD_ACTIVITY);
    /** A detected activity at one moment. */
    public static final DataType TYPE_ACTIVITY_SAMPLE =
            new DataType("com.google.activity.sample", Field.FIELD_ACTIVITY);

    private final String mName;
    private final List<Field> mFields;

    /**
     * A type holds only the fields passed here, so TYPE_ACTIVITY_SAMPLE has no confidence field,
     * unlike Fit, whose activity sample carries activity and confidence.
     */
    private DataType(String name, Field... fields) {
        mName = name;
        mFields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }
}
