/*
 * Holds app-wide constants: defaults and allowed ranges for the user's weight, height, age and
 * sex, unit and color codes, step-length ratios, contact and store links, and unit conversion
 * factors.
 */
package com.cytelix.pedometer.reboot.free.utils;

import com.cytelix.pedometer.reboot.free.data.User;

public class AppConfig {

    public static final int DEFAULT_GOAL_STEPS_VALUE = 5;
    /**
     * Unlike the other defaults this field is not final, so other code can reassign it at run
     * time.
     */
    public static int DEFAULT_STEPS_NUMBER = 500;
    public static final int GOAL_MULTIPLIER_VALUE = 100;

    // user
    public static final User DEFAULT_USER = new User(AppConfig.DEFAULT_USER_WEIGHT,
            AppConfig.DEFAULT_USER_HEIGHT, AppConfig.DEFAULT_USER_AGE, AppConfig.DEFAULT_USER_SEX);
    /**
     * DEFAULT_USER can read these before their declarations because static final ints with
     * constant initializers are compile-time constants, fixed before any static initializer runs;
     * DEFAULT_USER_SEX relies on SEX_MALE in the same way and gets 1.
     */
    public static final int DEFAULT_USER_WEIGHT = 70;
    public static final int MIN_WEIGHT_KG = 30;
    public static final int MAX_WEIGHT_KG = 199;
    /**
     * The pound limits are the kilogram limits times POUNDS_IN_ONE_KG, rounded: 30 kg is about
     * 66.1 lb and 199 kg is about 438.7 lb.
     */
    public static final int MIN_WEIGHT_LBS = 66;
    public static final int MAX_WEIGHT_LBS = 439;

    public static final int DEFAULT_USER_HEIGHT = 170;
    public static final int MIN_HEIGHT_CM = 120;
    public static final int MAX_HEIGHT_CM = 249;
    public static final int MIN_HEIGHT_FEET = 3;
    public static final int MIN_HEIGHT_INCHES = 0;
    public static final int MAX_HEIGHT_FEET = 7;
    public static final int MAX_HEIGHT_INCHES = 11;

    public static final int DEFAULT_USER_AGE = 35;
    public static final int MIN_AGE = 1;
    public static final int MAX_AGE = 100;

    public static final int DEFAULT_USER_SEX = AppConfig.SEX_MALE;
    public static final int SEX_FEMALE = 0;
    public static final int SEX_MALE = 1;

    public static final int UNIT_IMPERIAL = 0;
    public static final int UNIT_METRIC = 1;

    /**
     * Each ratio is a fraction of height: 0.415 of the default 170 cm is 70.55 cm.
     */
    public static final double MEN_STEP_LENGTH_HEIGHT_RATIO = 0.415;
    public static final double WOMEN_STEP_LENGTH_HEIGHT_RATIO = 0.413;

    /*GLOBALS*/
    public static final String CONTACT_US_EMAIL = "contactus@workoutstudio.example";
    public static final String FORUMS_WEB_URL = "http://forums.workoutstudio.example";
    public static final String PINTEREST_BOARD_NAME = "Workout Studio";
    public static final String PINTEREST_BOARD_DESK = "My fitness board for Workout Studio apps";
    public static final int NOTIFICATION_HOUR = 10;
    public static final String SHARE_APP_URL = "https://play.google.com/store/apps/details?id=com.cytelix.pedometer.reboot.free";
    public static final String APP_RATE_US_LINK = "https://play.google.com/store/apps/details?id=com.cytelix.pedometer.reboot.free";
    public static final String GOOGLE_FIT_APP_LINK = "https://play.google.com/store/apps/details?id=com.google.android.apps.fitness&hl=en";

    /*COLORS*/
    public static final int BACKGROUND_COLOR_ORANGE = 0;
    public static final int BACKGROUND_COLOR_GREEN = 1;

    /*DISTANCE*/
    public static final int DISTANCE_MILES = 0;
    public static final int DISTANCE_KILOMETERS = 1;

    // length conversion
    public static double CM_IN_ONE_FEET = 30.48;
    public static double INCHES_IN_ONE_FEET = 12;
    public static double POUNDS_IN_ONE_KG = 2.20462;
    public static double INCHES_IN_ONE_CM = 0.393701;
    public static double CM_IN_ONE_INCH = 2.54;
    /**
     * Multiplying a centimetre distance by either ratio gives miles or kilometres: 100000 cm is 1
     * km, or about 0.6214 miles.
     */
    public static double CM_TO_MILE_RATIO = 6.213712e-06;
    public static double CM_TO_KM_RATIO = 1 / 100000.0;
}
