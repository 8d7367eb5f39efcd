/*
 * Bound service that listens to the step counter, step detector and accelerometer and passes each
 * sensor event to a single callback supplied by the bound client. Binding looks up and registers
 * the sensors, and unbinding unregisters them. A client reaches the service through the binder and
 * then calls setCallbacks. Events that arrive before a callback is set are only logged.
 */
package com.cytelix.pedometer.reboot.free.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.cytelix.pedometer.reboot.free.interfaces.IOnSensorEventCallbacks;
import com.cytelix.pedometer.reboot.free.utils.LogService;

public class SensorEventService extends Service implements SensorEventListener {

    /**
     * Returned from onBind so that a client can reach this instance through getService.
     */
    private final IBinder mBinder = new SensorChangedBinder();

    private IOnSensorEventCallbacks onSensorEventCallbacks;
    private SensorManager mSensorManager;
    private Sensor mStepCounterSensor;
    private Sensor mStepDetectorSensor;
    private Sensor mAccelerometer;
    private String TAG = "SENSOR_EVENT_SERVICE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // With no callback set yet, the event is dropped and only logged.
        if (onSensorEventCallbacks != null) {
            onSensorEventCallbacks.onSensorChanged(sensorEvent);
        }
        LogService.Log(TAG, "onSensorChanged");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        LogService.Log(TAG, "onAccuracyChanged");
    }

    public class SensorChangedBinder extends Binder {
        public SensorEventService getService() {
            return SensorEventService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lookup must run before registration, because registerSensors uses the fields it fills.
        initializeSensors();
        registerSensors();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unRegisterSensors();
        return super.onUnbind(intent);
    }

    public void initializeSensors() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no such sensor.
        mStepCounterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mStepDetectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * The step sensors report at UI rate and the accelerometer at the slower normal rate, and
     * every event arrives in onSensorChanged.
     */
    public void registerSensors() {
        mSensorManager.registerListener(this, mStepCounterSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mStepDetectorSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensors() {
        // The manager is only set once a bind has happened, so an unbind without an earlier bind
        // skips unregistering.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this, mStepCounterSensor);
            mSensorManager.unregisterListener(this, mStepDetectorSensor);
            mSensorManager.unregisterListener(this, mAccelerometer);
        }
    }

    /**
     * Only one callback is held, so a new call replaces the previous listener, and passing null
     * stops forwarding.
     */
    public void setCallbacks(IOnSensorEventCallbacks onSensorEventCallbacks) {
        this.onSensorEventCallbacks = onSensorEventCallbacks;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogService.Log(TAG, "onConfigurationChanged");
    }
}
