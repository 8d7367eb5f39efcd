/*
 * Single-method callback that forwards an Android SensorEvent to whoever implements it.
 */
package com.cytelix.pedometer.reboot.free.interfaces;

import android.hardware.SensorEvent;

public interface IOnSensorEventCallbacks {
    public void onSensorChanged(SensorEvent event);
}
