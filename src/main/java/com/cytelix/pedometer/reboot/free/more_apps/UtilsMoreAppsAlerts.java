/*
 * Stores one true "seen" flag per name in a private preferences file. Flags are only set here,
 * never cleared.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilsMoreAppsAlerts {
    public static final String SHARED_PREF = "c25k_alerts";

    public static void saveAlert(Context context, String name) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(name, true);
            // commit writes synchronously and its success result is ignored. A null context skips
            // the write entirely.
            editor.commit();
        }
    }

    /**
     * Returns false both for names never saved and for a null context.
     */
    public static boolean getAlert(Context context, String name) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(name, false);
        }
        return false;
    }
}
