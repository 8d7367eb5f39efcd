/*
 * Tracks, in one static flag, whether any screen of the app is in front, and on every process
 * start schedules a daily repeating alarm that wakes NotificationReceiver. BaseActivity sets and
 * clears the flag from onResume and onPause; other code reads it through isActivityVisible.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cytelix.pedometer.reboot.free.receiver.NotificationReceiver;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.LogService;

import java.util.Calendar;

/**
 * Keeps whether a screen is on top, and schedules the daily reminder that NotificationReceiver
 * turns into a notification.
 */
public class PedometerApplication extends Application {

    /**
     * Set by BaseActivity.onResume and cleared by onPause, so it is true only while one of the
     * app's screens is in front.
     */
    private static boolean sActivityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every process start, before any screen opens; rescheduling each time adds no
        // second alarm because the alarm replaces itself.
        scheduleDailyNotification();
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void activityResumed() {
        sActivityVisible = true;
    }

    public static void activityPaused() {
        sActivityVisible = false;
    }

    /**
     * Repeats every day at AppConfig.NOTIFICATION_HOUR. Once today's hour has passed the first
     * alarm is tomorrow's, so a start after that hour does not fire at once. The same request code
     * and FLAG_UPDATE_CURRENT replace the alarm on every start instead of adding another.
     */
    private void scheduleDailyNotification() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, AppConfig.NOTIFICATION_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example with a reminder hour of 9: started at 10:30, the calendar reads today at
        // 9:00:00.000, which is already past, so it moves to tomorrow at 9:00; started at 8:00, it
        // stays today. The <= test also moves an exact match to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(this, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Since Android 4.4, repeating alarms are inexact, so the reminder can come some time
        // after the hour; RTC_WAKEUP wakes the device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
        LogService.Log("NOTIFICATION", "daily reminder at " + calendar.getTime());
    }
}
