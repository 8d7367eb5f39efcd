/*
 * Integer codes 0 to 13 for the settings entries, one distinct value per entry, in order from
 * TRACK_CALORIES to SHARING.
 */
package com.cytelix.pedometer.reboot.free.utils;

public class SettingsType {
    public static final int TRACK_CALORIES = 0;
    public static final int RESTORE_PURCHASES = 1;
    public static final int DISTANCE = 2;
    public static final int DAILY_UPDATES = 3;
    public static final int BACKGROUND_ANIMATION = 4;
    public static final int BACKGROUND = 5;
    public static final int SHOW_INTRODUCTION = 6;
    public static final int HISTORY = 7;
    public static final int RATE_US = 8;
    public static final int MORE_APPS = 9;
    public static final int CYTELIX_FORUM = 10;
    public static final int FEEDBACK = 11;
    public static final int TIPS_SCREEN = 12;
    public static final int SHARING = 13;
}
