/*
 * Checks the repeating alarm the app sets up at start, and what NotificationReceiver does when
 * that alarm fires. The alarm is read from Robolectric's AlarmManager shadow and its type,
 * interval, first trigger and target are checked. Its PendingIntent is then sent twice: once while
 * a HistoryActivity is resumed and once after that activity is paused and stopped. The main looper
 * is drained after each send, so the receiver has run before the posted notifications are counted.
 */
package com.cytelix.pedometer.reboot.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.activity.HistoryActivity;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Daily reminder: scheduled at start; it notifies only while no screen shows. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    @Test
    public void theDailyAlarmNotifiesOnlyWhenNoScreenIsVisible() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing in the test schedules an alarm, so this one must have been set while the
        // application was being created.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar.getInstance uses the default time zone, so the hour is checked in local time.
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AppConfig.NOTIFICATION_HOUR, first.get(Calendar.HOUR_OF_DAY));
        // The first trigger must be the next occurrence of the hour: later than now and at most
        // one day away. If the hour has already passed today, that is tomorrow's.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        // The saved intent must name NotificationReceiver explicitly as its component.
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Daily updates are on by default. While a screen is in front, nothing is posted.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ActivityController<HistoryActivity> screen =
                Robolectric.buildActivity(HistoryActivity.class).setup();
        alarm.operation.send();
        // send() only queues the broadcast; idling the main looper delivers it to the receiver.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());

        // After pause and stop, no screen of the app is visible any more, so the same alarm now
        // has to post a notification.
        screen.pause().stop();
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(app.getString(R.string.alert_notification), shadowOf(
                shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }
}
