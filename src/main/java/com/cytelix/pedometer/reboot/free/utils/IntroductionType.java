/*
 * Integer codes 0 to 5 for the introduction steps, in order from GET_MOVING first to YOU_ARE_SET
 * last.
 */
package com.cytelix.pedometer.reboot.free.utils;

public class IntroductionType {
    public static final int GET_MOVING = 0;
    public static final int GRANT_ACCESS = 1;
    public static final int FILL_YOUR_PROFILE = 2;
    public static final int TRACK_CALORIES = 3;
    public static final int HISTORY = 4;
    public static final int YOU_ARE_SET = 5;
}
