/*
 * Shows a reminder notification when a broadcast arrives, but only if the daily-updates preference
 * is on and the app's activity is not visible. Tapping the notification opens MainActivity and
 * dismisses it.
 */
package com.cytelix.pedometer.reboot.free.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.activity.MainActivity;
import com.cytelix.pedometer.reboot.free.activity.PedometerApplication;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

public class NotificationReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogService.Log("RECEIVER", intent.toString());
        // showNotification reads this field, so it must be set before that call; each broadcast
        // replaces it.
        this.context = context;
        if (UtilsPreferences.getBooleanFromSharedPreferences(context, "SHARED_DAILY_UPDATES") && !PedometerApplication.isActivityVisible()) {
            showNotification();
        }
    }

    public void showNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.logo)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.alert_notification));
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across notifications,
        // updating its extras instead of creating another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is always 0, so a new notification replaces any earlier one still shown instead
        // of stacking beside it.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
