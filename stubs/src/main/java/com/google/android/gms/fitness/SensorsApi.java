/*
 * Stand-in for Google Play services / Google Fit, written for this app's host (Play services and
 * the Fit service are not on it). Only what the app calls; the Fit data live in memory.
 */
package com.google.android.gms.fitness;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Live readings of the device's step counter, which is the one data source offered.
 */
public final class SensorsApi {

    /** The step counter listener added for each data point listener. */
    private final Map<OnDataPointListener, SensorEventListener> mListeners = new HashMap<>();

    SensorsApi() {
    }

    /**
     * Offers a raw cumulative step source when the device has a step counter and the request asks
     * for that data type and raw sources.
     */
    public PendingResult<DataSourcesResult> findDataSources(GoogleApiClient client,
            DataSourcesRequest request) {
        List<DataSource> dataSources = new ArrayList<>();
        if (request.getDataTypes().contains(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                && request.getDataSourceTypes().contains(DataSource.TYPE_RAW)
                && getSensorManager(client).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
            dataSources.add(new DataSource(DataType.TYPE_STEP_COUNT_CUMULATIVE));
        }
        return new PendingResult<>(new DataSourcesResult(dataSources));
    }

    /**
     * Listens to the step counter at the request's sampling rate. Each reading is recorded in the
     * Fit history and then handed to the listener as a data point of the request's data type with
     * the cumulative count in its steps field.
     */
    public PendingResult<Status> add(GoogleApiClient client, final SensorRequest request,
            final OnDataPointListener listener) {
        SensorManager sensorManager = getSensorManager(client);
        SensorEventListener sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The event time counts from boot in nanoseconds; it is turned into wall-clock time.
                long timeMillis = System.currentTimeMillis()
                        - (SystemClock.elapsedRealtimeNanos() - event.timestamp) / 1000000;
                long steps = (long) event.values[0];
                // Fit's Sensors API only delivers live readings and stores nothing, whereas here
                // each reading is also written to the history that HistoryApi reads.
                FitHistory.recordStepReading(steps, timeMillis);
                listener.onDataPoint(new DataPoint(request.getDataType(), timeMillis, timeMillis,
                        (int) steps));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        boolean registered = sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                (int) request.getSamplingRate(TimeUnit.MICROSECONDS));
        if (registered) {
            mListeners.put(listener, sensorEventListener);
        }
        return new PendingResult<>(new Status(registered
                ? FitnessStatusCodes.SUCCESS : FitnessStatusCodes.ERROR));
    }

    /**
     * Stops the step counter readings that add gave the listener.
     */
    public PendingResult<Status> remove(GoogleApiClient client, OnDataPointListener listener) {
        SensorEventListener sensorEventListener = mListeners.remove(listener);
        if (sensorEventListener != null) {
            getSensorManager(client).unregisterListener(sensorEventListener);
        }
        return new PendingResult<>(new Status(sensorEventListener != null
                ? FitnessStatusCodes.SUCCESS : FitnessStatusCodes.ERROR));
    }

    private static SensorManager getSensorManager(GoogleApiClient client) {
        return (SensorManager) client.getContext().getSystemService(Context.SENSOR_SERVICE);
    }
}
