/*
 * Callback with two overloads: one picked value, or a left and right value pair.
 */
package com.cytelix.pedometer.reboot.free.interfaces;

public interface INumberPickerDialogManager {
    public void onDoneButtonClicked(int value);
    public void onDoneButtonClicked(int leftValue, int rightValue);
}
