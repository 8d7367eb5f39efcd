/*
 * Callback pair for permission results, each carrying an allGranted flag.
 */
package com.cytelix.pedometer.reboot.free.interfaces;

public interface IPermissionManager {
    public void onPermissionGranted(boolean allGranted);
    public void onPermissionDenied(boolean allGranted);
}
