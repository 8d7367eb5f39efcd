/*
 * Offers a debug flag fixed at false and a logging method with an empty body, so calls to Log
 * produce no output.
 */
package com.cytelix.pedometer.reboot.free.utils;

public class LogService {
    public static final boolean IS_DEBUG = false;

    public static void Log(String tag, String message) {
    }
}
