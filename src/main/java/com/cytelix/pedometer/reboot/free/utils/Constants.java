/*
 * Request codes sent with permission requests so each result matches its request.
 */
package com.cytelix.pedometer.reboot.free.utils;

public class Constants {

    public static final int PERMISSION_REQUEST_CODE_GOOGLE_FIT = 215;

    public static final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 216;
}
