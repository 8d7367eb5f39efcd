/*
 * Reads and writes the app's settings and saved objects in Android shared preferences. Most keys
 * live in the default preferences file. There the int and boolean getters supply a per-key default
 * when nothing is stored, and User and TrackingData objects are kept as Gson JSON strings under a
 * key the caller gives. The more-apps cache uses a separate private file named by the PREFS string
 * resource, so its entries never mix with the default store. Each setter writes with apply(),
 * which updates the in-memory values at once and saves to disk in the background.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.data.User;

public class UtilsPreferences {
    /**
     * These values are the stored preference keys themselves, so renaming one orphans data already
     * saved under the old name.
     */
    public static final String SHARED_USER = "SHARED_USER";
    public static final String SHARED_BACKGROUND_ANIMATION = "SHARED_BACKGROUND_ANIMATION";
    public static final String SHARED_RELOAD_HISTORY = "SHARED_RELOAD_HISTORY";
    public static final String SHARED_DAILY_UPDATES = "SHARED_DAILY_UPDATES";
    public static final String SHARED_UNIT = "SHARED_UNIT";
    public static final String SHARED_TIPS_SCREEN = "SHARED_TIPS_SCREEN";
    public static final String SHARED_TIPS_SCREEN_SHOWN = "SHARED_TIPS_SCREEN_SHOWN";
    public static final String SHARED_IS_FIRST_INSTALL = "SHARED_IS_FIRST_INSTALL";
    public static final String SHARED_SHARING_TRACKING_DATA = "SHARED_SHARING_TRACKING_DATA";
    public static final String SHARED_TRACKING_DATA = "SHARED_TRACKING_DATA";
    public static final String SHARED_STEPS_NUMBER = "SHARED_STEPS_NUMBER";
    public static final String SHARED_GOAL_STEPS_NUMBER = "SHARED_GOAL_STEPS_NUMBER";
    public static final String SHARED_BACKGROUND_COLOR = "SHARED_BACKGROUND_COLOR";
    public static final String SHARED_IS_CALORIE_TRACKING_ENABLED = "SHARED_IS_CALORIE_TRACKING_ENABLED";
    public static final String SHARED_APP_UPGRADED = "SHARED_APP_UPGRADED";
    public static final String SHARED_DISTANCE = "SHARED_DISTANCE";
    public static final String SHARED_SHOW_MORE_APPS_RED_BUBBLE_ALERT = "SHARED_SHOW_MORE_APPS_RED_BUBBLE_ALERT";
    public static final String SHARED_SHOW_KIIP_REWARDS = "SHARED_SHOW_KIIP_REWARDS";

    public static void setIntToSharedPreferences(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Keys not matched below default to 0, and a stored value always wins over the default. A null
     * key throws NullPointerException from the string switch.
     */
    public static int getIntFromSharedPreferences(Context context, String key) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        int defValue = 0;
        switch (key) {
            case SHARED_BACKGROUND_COLOR:
                defValue = AppConfig.BACKGROUND_COLOR_ORANGE;
                break;
            case SHARED_GOAL_STEPS_NUMBER:
                defValue = AppConfig.DEFAULT_STEPS_NUMBER;
                break;
            case SHARED_DISTANCE:
                defValue = AppConfig.DISTANCE_MILES;
                break;
            // A missing unit reads as metric, not imperial.
            case SHARED_UNIT:
                defValue = AppConfig.UNIT_METRIC;
                break;
        }
        return prefManager.getInt(key, defValue);
    }

    public static void setBooleanToSharedPreferences(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Every key defaults to true except the three listed. For example, SHARED_BACKGROUND_ANIMATION
     * reads as on until it is set to false.
     */
    public static boolean getBooleanFromSharedPreferences(Context context, String key) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defValue = true;
        switch (key) {
            case SHARED_TIPS_SCREEN_SHOWN:
            case SHARED_IS_CALORIE_TRACKING_ENABLED:
            case SHARED_APP_UPGRADED:
                defValue = false;
                break;
        }
        return prefManager.getBoolean(key, defValue);
    }

    /**
     * A null value is stored as the JSON text null, which reads back as null.
     */
    public static void setUserToSharedPreferences(Context context, String key, User value) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefManager.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(value));
        editor.apply();
    }

    public static User getUserFromSharedPreferences(Context context, String key) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // With nothing stored, the default user is serialised and parsed again. Callers therefore
        // get a new User object rather than the AppConfig instance itself, and can change it
        // without touching the default.
        String json = prefManager.getString(key, gson.toJson(AppConfig.DEFAULT_USER));
        return gson.fromJson(json, User.class);
    }

    public static void setTrackingDataToSharedPreferences(Context context, String key, TrackingData value) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefManager.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(value));
        editor.apply();
    }

    public static TrackingData getTrackingDataFromSharedPreferences(Context context, String key) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // With nothing stored, the empty string makes Gson return null, so callers must handle a
        // null TrackingData.
        String json = prefManager.getString(key, "");
        return gson.fromJson(json, TrackingData.class);
    }

    public static void setSharingTrackingDataToSharedPreferences(Context context, String key, TrackingData value) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefManager.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(value));
        editor.apply();
    }

    /**
     * This getter is package-private, unlike its setter, so only code in the utils package can
     * read the sharing copy. Like the other TrackingData getter, it returns null when the key is
     * unset.
     */
    static TrackingData getSharingTrackingDataFromSharedPreferences(Context context, String key) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefManager.getString(key, "");
        return gson.fromJson(json, TrackingData.class);
    }


    public static String getSavedMoreApps(Context context) {
        // Reads the separate PREFS file, not the default one, so these keys stay apart from those
        // above.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREFS), Context.MODE_PRIVATE);
        return prefs.getString("more_apps", "");
    }

    public static long getSavedMoreAppsTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREFS), Context.MODE_PRIVATE);
        // -1 marks that no list has been saved yet.
        return prefs.getLong("more_apps_timestamp", -1);
    }

    public static void saveMoreApps(Context context, String more, long ts) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREFS), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Both values go in one edit, so the list and its timestamp are applied together.
        editor.putString("more_apps", more);
        editor.putLong("more_apps_timestamp", ts);
        editor.apply();
    }
}
