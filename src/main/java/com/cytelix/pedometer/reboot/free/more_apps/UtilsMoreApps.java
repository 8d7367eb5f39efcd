package com.cytelix.pedometer.reboot.free.more_apps;

import android.content.Context;

import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.Calendar;

public class UtilsMoreApps {

    /**
     * Returns the plist text, or null when there is nothing usable.
     */
    public static String requestMoreAppsPlist(Context context) {
        // Time in seconds, to match the saved timestamp and the 2-day threshold.
        long currentTimestamp = Calendar.getInstance().getTimeInMillis() / 1000;
        String contents = null;
        // The moreApps plist is downloaded again, if there is a connection, when:
        // 1. There isn't a saved string yet
        // 2. The saved string is old (> 2 days)
        long savedTimestamp = UtilsPreferences.getSavedMoreAppsTimestamp(context);
        // 172800 seconds is 2 days. A negative saved timestamp means nothing has been saved.
        boolean shouldRequestNewMoreAppsData = ((savedTimestamp < 0) || ((currentTimestamp - savedTimestamp) > 172800L));
        if (shouldRequestNewMoreAppsData && Utils.hasNetworkConnection(context)) {
            // The current time makes each request URL distinct.
            String urlParameter = "?t=" + currentTimestamp;
            contents = Utils.readFile(System.getProperty("moreapps.url",
                    "https://www.moreapps.example/config/MoreAppsData.plist") + urlParameter);
            // A failed download answers "": nothing is saved then, and the saved copy is used.
            if (contents.length() > 0) {
                UtilsPreferences.saveMoreApps(context, contents, currentTimestamp);
            } else {
                contents = UtilsPreferences.getSavedMoreApps(context);
            }
        }
        else {
            // Saved data is still fresh or there is no connection, use the saved string
            contents = UtilsPreferences.getSavedMoreApps(context);
        }
        // An empty saved string is treated as no data.
        if (contents == null || contents.length() == 0) return null;
        return contents;
    }
}
