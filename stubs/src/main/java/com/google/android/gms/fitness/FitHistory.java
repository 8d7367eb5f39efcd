/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Fit history and recording subscriptions of this process, shared by every client. Readings
 * come from the main thread and reads from background tasks, hence the locking.
 */
final class FitHistory {

    /** Fit's activity value for walking (3 is still). */
    private static final int ACTIVITY_WALKING = 7;

    private static final Map<DataType, List<DataPoint>> sDataPoints = new HashMap<>();
    private static final Set<DataType> sSubscriptions = new HashSet<>();
    /** The previous cumulative step reading, -1 before the first. */
    private static long sLastSteps = -1;
    private static long sLastReadingTimeMillis;

    private FitHistory() {
    }

    /**
     * Returns false when the data type was already subscribed.
     */
    static synchronized boolean subscribe(DataType dataType) {
        return sSubscriptions.add(dataType);
    }

    /**
     * Records the steps since the previous cumulative reading as a step delta over the time
     * between the two readings, plus a walking segment over it once activity segments are
     * subscribed. The first reading only sets the baseline, because the counter counts from boot.
     */
    static synchronized void recordStepReading(long steps, long timeMillis) {
        if (sLastSteps >= 0 && steps > sLastSteps) {
            add(new DataPoint(DataType.TYPE_STEP_COUNT_DELTA, sLastReadingTimeMillis, timeMillis,
                    (int) (steps - sLastSteps)));
            if (sSubscriptions.contains(DataType.TYPE_ACTIVITY_SEGMENT)) {
                add(new DataPoint(DataType.TYPE_ACTIVITY_SEGMENT, sLastReadingTimeMillis,
                        timeMillis, ACTIVITY_WALKING));
            }
        }
        sLastSteps = steps;
        sLastReadingTimeMillis = timeMillis;
    }

    /**
     * A copy of the recorded points of the data type, oldest first.
     */
    static synchronized List<DataPoint> getDataPoints(DataType dataType) {
        List<DataPoint> dataPoints = sDataPoints.get(dataType);
        return dataPoints != null ? new ArrayList<>(dataPoints) : new ArrayList<DataPoint>();
    }

    private static void add(DataPoint dataPoint) {
        List<DataPoint> dataPoints = sDataPoints.get(dataPoint.getDataType());
        if (dataPoints == null) {
            dataPoints = new ArrayList<>();
            sDataPoints.put(dataPoint.getDataType(), dataPoints);
        }
        dataPoints.add(dataPoint);
    }
}
