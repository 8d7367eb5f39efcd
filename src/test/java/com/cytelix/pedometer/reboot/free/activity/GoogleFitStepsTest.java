/*
 * Drives the main screen and the history screen on a simulated phone that has step sensors and a
 * package installed under Fit's name, then reads the results back from the screen and from
 * DatabaseHelper rows. Before each test, setUpPhoneWithFit sets up the features, the package, the
 * step counter, the clock and the executor. stepCounter turns a wall-clock time into the
 * since-boot timestamp the sensor reports, which relies on that advanced clock.
 * MainActivity.mApiClient and the real-draw switch are both static, so tearDown resets them. The
 * history test opens HistoryActivity from the intent the swipe started.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Step counting through Google Fit and the history imported from Fit, on a phone
 * with a step counter and Fit installed, location granted before or at the main screen's prompt.
 * Fit's history lives on in the process, so each test starts its counter below where the other one
 * ends (a lower reading records nothing), and only the first one walks today.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleFitStepsTest {

    /**
     * One minute in milliseconds, the unit used to space the readings below.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    private Application mApp;
    /**
     * The step counter added to the shadow SensorManager; stepCounter sends every reading as
     * coming from it.
     */
    private Sensor mStepCounter;

    @Before
    public void setUpPhoneWithFit() {
        mApp = RuntimeEnvironment.getApplication();
        PackageManager packageManager = mApp.getPackageManager();
        // Declares both step features; with none declared, the main screen's latest dialog is the
        // sensor one, as MainScreenSensorTest shows.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        // With a package under Fit's name installed, the main screen does not show the install-Fit
        // dialog that MainScreenSensorTest cancels.
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(packageManager).installPackage(fit);
        mStepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE)).addSensor(mStepCounter);
        // The phone has been on for two days; background tasks run as soon as they are started.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        // The client is a static field, so without this reset one test's client would carry over
        // into the next.
        MainActivity.mApiClient = null;
        // The draw-traversal switch is global to Robolectric, and the history test turns it on.
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void stepsFromTheStepCounterReachTheMainScreenThroughFit() throws Exception {
        // Location is granted before the screen is built, whereas the history test grants it at
        // the screen's prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Runs whatever setup posted to the main looper before any reading arrives.
        ShadowLooper.idleMainLooper();

        long now = midSecondNow();
        // Two readings ten minutes apart: 6200 − 5000 = 1200 steps over 600 seconds, the figures
        // asserted below.
        stepCounter(5000, now - 10 * MINUTE);
        stepCounter(6200, now);
        ShadowLooper.idleMainLooper();

        // 1200 steps of the default 170 cm man are 0.53 miles; Fit saw 10 minutes of walking.
        assertEquals("1200", value(main, R.id.layout_tracking_data));
        // The same formula MainScreenSensorTest checks: 1200 × 170 × 0.415 cm = 84,660 cm ≈ 0.847
        // km ≈ 0.53 mi.
        assertEquals("0.53", value(main, R.id.layout_left_circle));
        assertEquals("10:00", value(main, R.id.layout_right_circle));
        DatabaseHelper database = new DatabaseHelper(mApp);
        TrackingData today = database.getTrackingDataByDate(Utils.getCurrentDate());
        database.close();
        assertEquals(1200, today.getmSteps());
        // The row stores active time in seconds, so 10 minutes is 600.
        assertEquals(600, today.getmElapsedTime());

        // A daily total that Fit fails to read (its client is not connected) keeps the count.
        MainActivity.mApiClient.disconnect();
        // Called directly after the disconnect, so this read has no connected client to use.
        main.getGoogleFitDailyHistory();
        assertEquals("1200", value(main, R.id.layout_tracking_data));
        // Destroyed, the screen takes its listener off the step counter.
        controller.pause().stop().destroy();
        assertTrue(shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE))
                .getListeners().isEmpty());
    }

    @Test
    public void aSignInPendingWhenTheScreenIsRecreatedIsNotStartedAgain() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Built with a pending intent, and the same result is delivered both before and after
        // recreate().
        ConnectionResult signInRequired = new ConnectionResult(4, PendingIntent.getActivity(mApp,
                0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        controller.get().onConnectionFailed(signInRequired);
        // The pending sign-in has to survive into the new activity instance, so the second failure
        // must not start it a second time.
        controller.recreate();
        controller.get().onConnectionFailed(signInRequired);
        // With the sign-in screen still open, a failure only shows Play services' error dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void historyImportsFitStepsIntoDayRowsOfTheGrid() throws Exception {
        ActivityController<MainActivity> mainController =
                Robolectric.buildActivity(MainActivity.class).setup();
        // This user grants location at the main screen's prompt, after the screen has started.
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Because location was not granted before setup, the screen asks for fine location as it
        // starts.
        assertEquals(location[0],
                shadowOf(mainController.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mApp).grantPermissions(location);
        // The grant follows the system's order: first the shadow grants the permission, then the
        // result callback reports PERMISSION_GRANTED.
        mainController.get().onRequestPermissionsResult(215, location,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // Yesterday two walks in different hours. Fit's hourly buckets count from the start of
        // the read (30 days before the history opens), so each walk starts a minute into one.
        long now = midSecondNow();
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // Noon yesterday plus now's offset within the hour, plus one minute. For example, with now
        // at 15:20:30 the walk starts at 12:21:30, one minute after an hourly boundary at :20:30.
        long walk = noon.getTimeInMillis() + (now - noon.getTimeInMillis()) % (60 * MINUTE) + MINUTE;
        // First walk: 900 steps in 8 minutes. The 5900 reading two hours later repeats the count,
        // then comes 500 steps in 5 minutes.
        stepCounter(5000, walk);
        stepCounter(5900, walk + 8 * MINUTE);
        stepCounter(5900, walk + 120 * MINUTE);
        stepCounter(6400, walk + 125 * MINUTE);
        ShadowLooper.idleMainLooper();

        // A swipe up opens the history; a new user's reload flag is set.
        swipeUp(mainController.get().findViewById(R.id.layout_content));
        // The swipe only starts the history; the history is built below from this very intent.
        Intent next = shadowOf(mainController.get()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        mainController.pause().stop();
        // The grid's items fill in when their fade-in has been drawn.
        ShadowView.setUseRealDrawTraversals(true);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        // Two seconds of looper time let the fade-in finish and the grid fill its visible items.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String yesterday = DateFormat.format("EE, MMM dd", walk).toString();
        String today = DateFormat.format("EE, MMM dd", now).toString();
        View day = null;
        RecyclerView grid = history.findViewById(R.id.recycler_view_history);
        // Only the laid-out children are searched: none may show today's date, and the one showing
        // yesterday's is kept.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNotEquals(today, text(grid.getChildAt(i), R.id.txt_history_item_date));
            if (yesterday.equals(text(grid.getChildAt(i), R.id.txt_history_item_date))) {
                day = grid.getChildAt(i);
            }
        }
        assertNotNull("no row for " + yesterday, day);
        // 900 + 500 steps and 8 + 5 minutes from the two walks.
        assertEquals("1400", text(day, R.id.txt_history_item_steps_number));
        assertEquals("13 " + history.getString(R.string.text_min),
                text(day, R.id.txt_history_item_duration));
        // The imported day is dated as the app dates its rows, which keeps today's out of the grid.
        DatabaseHelper database = new DatabaseHelper(mApp);
        assertEquals(1400, database.getTrackingDataByDate(
                DateFormat.format("yyyyMMdd", walk).toString()).getmSteps());
        database.close();
        // The default passed is true, so the flag must have been written as false for this to
        // pass.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp)
                .getBoolean("SHARED_RELOAD_HISTORY", true));
    }

    /**
     * Now at the middle of a second, so the milliseconds that pass before a reading is turned into
     * wall-clock time never change its whole seconds.
     */
    private static long midSecondNow() {
        // Truncates to the whole second, then steps back half a second: 12,345,678 ms becomes
        // 12,345,000, then 12,344,500.
        return System.currentTimeMillis() / 1000 * 1000 - 500;
    }

    /** A step counter reading as the sensor reports it: its time in nanoseconds since boot. */
    private void stepCounter(int steps, long timeMillis) {
        // Subtracts the reading's age from the elapsed-realtime clock; a reading 10 minutes old is
        // 600,000,000,000 ns back. The two days added in setup keep this positive for yesterday's
        // readings.
        long sinceBoot = SystemClock.elapsedRealtimeNanos()
                - TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis() - timeMillis);
        SensorManager sensorManager = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        // Passing the sensor delivers the event only to listeners registered for the step counter.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(mStepCounter, new float[]{steps}).setTimestamp(sinceBoot).build(), mStepCounter);
    }

    private static void swipeUp(View view) {
        // Down, move and up at x 300, with y falling from 1200 to 600 over 100 ms, all sharing t
        // as their down time, so they form one upward gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 600, 0));
    }

    /**
     * Reads the value text inside one of the main screen's circle layouts.
     */
    private static String value(MainActivity main, int circle) {
        return text(main.findViewById(circle), R.id.txt_item_value);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
