/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Reads of the Fit history. Step deltas count for the day or bucket their end time falls in;
 * segments are read when they overlap the time range.
 */
public final class HistoryApi {

    HistoryApi() {
    }

    /**
     * Today's steps (local midnight to the next) of the step-count data type, as one data point,
     * or an empty data set when none were recorded today. The read fails, with no data set, when
     * the client is not connected.
     */
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client,
            DataType dataType) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DailyTotalResult(null));
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis();

        List<Bucket> buckets = aggregate(dataType, dataType, start, end, end - start);
        return new PendingResult<>(new DailyTotalResult(buckets.isEmpty()
                ? new DataSet() : buckets.get(0).getDataSets().get(0)));
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client,
            DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);

        Map<DataType, DataSet> dataSets = new HashMap<>();
        if (request.getDataType() != null) {
            DataSet dataSet = new DataSet();
            for (DataPoint dataPoint : FitHistory.getDataPoints(request.getDataType())) {
                if (dataPoint.getStartTime(TimeUnit.MILLISECONDS) < end
                        && dataPoint.getEndTime(TimeUnit.MILLISECONDS) >= start) {
                    dataSet.add(dataPoint);
                }
            }
            dataSets.put(request.getDataType(), dataSet);
        }

        List<Bucket> buckets = new ArrayList<>();
        if (request.getAggregateInputType() != null) {
            buckets = aggregate(request.getAggregateInputType(), request.getAggregateOutputType(),
                    start, end, request.getBucketDuration(TimeUnit.MILLISECONDS));
        }
        return new PendingResult<>(new DataReadResult(dataSets, buckets));
    }

    /**
     * Sums the steps of the input type's points ending in [start, end) into buckets of
     * bucketMillis counted from start. Only buckets with steps are returned, oldest first, each
     * with one data point of the output type spanning its steps (from no earlier than the bucket
     * start to the latest end).
     */
    private static List<Bucket> aggregate(DataType inputType, DataType outputType, long start,
            long end, long bucketMillis) {
        // Bucket index -> {steps, earliest start, latest end}
        TreeMap<Long, long[]> totals = new TreeMap<>();
        for (DataPoint dataPoint : FitHistory.getDataPoints(inputType)) {
            long pointEnd = dataPoint.getEndTime(TimeUnit.MILLISECONDS);
            if (pointEnd < start || pointEnd >= end) {
                continue;
            }
            long index = (pointEnd - start) / bucketMillis;
            long[] total = totals.get(index);
            if (total == null) {
                total = new long[]{0, pointEnd, pointEnd};
                totals.put(index, total);
            }
            total[0] += dataPoint.getValue(Field.FIELD_STEPS).asInt();
            total[1] = Math.min(total[1], dataPoint.getStartTime(TimeUnit.MILLISECONDS));
            total[2] = Math.max(total[2], pointEnd);
        }

        List<Bucket> buckets = new ArrayList<>();
        for (Map.Entry<Long, long[]> entry : totals.entrySet()) {
            long bucketStart = start + entry.getKey() * bucketMillis;
            long[] total = entry.getValue();
            DataSet dataSet = new DataSet();
            dataSet.add(new DataPoint(outputType, Math.max(bucketStart, total[1]), total[2],
                    (int) total[0]));
            buckets.add(new Bucket(Collections.singletonList(dataSet)));
        }
        return buckets;
    }
}
