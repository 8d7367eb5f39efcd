package com.cytelix.pedometer.reboot.free.interfaces;

/**
 * Done callback of a number picker, with one or two picked values.
 */
public interface INumberPickerDialogManager {
    public void onDoneButtonClicked(int number);
    public void onDoneButtonClicked(int number1, int number2);
}
