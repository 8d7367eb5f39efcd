/*
 * Callback interface with one method for each of the two dialog buttons.
 */
package com.cytelix.pedometer.reboot.free.interfaces;

public interface IAlertDialogManager {
    public void onPositiveButtonClicked();
    public void onNegativeButtonClicked();
}
