/*
 * Exercises MainActivity without a Fit package, checking the install-Fit dialog, the sensor
 * dialog, the round trip through the goal screen, circle drawing and today's date key. The
 * detector test binds a real SensorEventService that Robolectric creates, so detector events reach
 * the screen and the database through it. The other tests declare no step features, so the main
 * screen shows its sensor dialog. The date-key test swaps the process-wide default time zone and
 * always restores it.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.CircleObject;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.service.SensorEventService;
import com.cytelix.pedometer.reboot.free.utils.CircleAnimation;
import com.cytelix.pedometer.reboot.free.utils.CircleSize;
import com.cytelix.pedometer.reboot.free.utils.CircleType;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;
import com.cytelix.pedometer.reboot.free.view.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Main screen without Google Fit, without step sensors, and back from the goal. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSensorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cancelOnTheFitDialogCountsDetectorStepsOnScreenAndInTodaysRow() throws Exception {
        // Both features are declared, but only a detector sensor is added, so steps arrive as
        // detector events, one per step.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        // A distance setting of 1 makes the left circle read in km, as asserted below.
        UtilsPreferences.setIntToSharedPreferences(app, "SHARED_DISTANCE", 1);
        SensorEventService service = Robolectric.buildService(SensorEventService.class).create().get();
        // Binding to SensorEventService now hands back this created service's binder, so the
        // screen talks to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SensorEventService.class), service.onBind(new Intent()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_install_google_fit), shadowOf(dialog).getMessage().toString());
        // Cancel declines installing Fit, and the idle runs what the click posted before any step
        // is sent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Three detector events stamped 1, 2 and 3 s in nanoseconds.
        for (long second = 1; second <= 3; second++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(detector)
                    .setValues(new float[]{1f}).setTimestamp(second * 1_000_000_000L).build());
        }
        assertEquals("3", text(main, R.id.layout_tracking_data, R.id.txt_item_value));
        // 3 × 170 cm × 0.415 = 211.65 cm, or 0.0021 km, which formats as 0.00 in the default
        // locale.
        assertEquals(String.format("%.2f", 3 * 170 * 0.415 / 100000),
                text(main, R.id.layout_left_circle, R.id.txt_item_value));
        assertEquals("km", text(main, R.id.layout_left_circle, R.id.txt_item_unit));
        // One second between each of the three steps.
        assertEquals("00:02", text(main, R.id.layout_right_circle, R.id.txt_item_value));
        // Today's row holds the three steps, plus one TrackingTime row for each step.
        DatabaseHelper database = new DatabaseHelper(app);
        TrackingData today = database.getTrackingDataByDate(Utils.getCurrentDate());
        assertEquals(3, today.getmSteps());
        assertEquals(3, database.getTrackingTimeListByTrackingId(today.getmId()).size());
    }

    @Test
    public void withoutStepSensorsTheSensorDialogButtonRefreshesTheCircles() {
        // With no step features declared, the latest dialog is the sensor one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_sensor_detector_title), shadowOf(dialog).getTitle());
        // A goal changed while the dialog is up shows once its button refreshes the circles.
        UtilsPreferences.setIntToSharedPreferences(app, "SHARED_GOAL_STEPS_NUMBER", 1200);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.text_daily_goal, 1200),
                text(main, R.id.layout_tracking_data, R.id.txt_bottom_message));
        // Without step sensors, no service connection is made.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void doneOnTheGoalScreenReturnsToTheMainScreenAlreadyOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the steps value starts the goal screen, and that intent is then used to build
        // SetGoalActivity.
        main.findViewById(R.id.layout_tracking_data).findViewById(R.id.txt_item_value).performClick();
        Intent toGoal = shadowOf(main).getNextStartedActivity();
        SetGoalActivity goal = Robolectric.buildActivity(SetGoalActivity.class, toGoal).setup().get();
        goal.findViewById(R.id.txt_done).performClick();

        Intent back = shadowOf(goal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // With both flags set, the main screen already in the task is reused rather than stacked a
        // second time.
        assertEquals(reuse, back.getFlags() & reuse);
        assertTrue(goal.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circlesKeepOneRingEachAfterAResizeAndABigDashedRingIsDrawn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup left = main.findViewById(R.id.layout_left_circle);
        // Widening the circle by 10 px forces a new measure and layout after its rings already
        // exist.
        left.getLayoutParams().width = left.getWidth() + 10;
        left.requestLayout();
        ShadowLooper.idleMainLooper();
        // A resized circle replaces its three rings rather than adding a second set.
        CircleView leftCircle = (CircleView) left.getChildAt(left.getChildCount() - 1);
        assertEquals(3, ((ViewGroup) leftCircle.getChildAt(0)).getChildCount());

        // A standalone circle holding one big dashed ring, laid out at 300 × 300 px.
        CircleView dashed = new CircleView(main, new ArrayList<>(Collections.singletonList(
                new CircleObject(CircleType.DASHED, CircleSize.BIG, CircleAnimation.NONE))));
        dashed.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        dashed.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The big dashed ring shows on the canvas.
        dashed.draw(new Canvas(bitmap));
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // The bitmap starts transparent, so any pixel with alpha above zero means the ring was
        // drawn.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.alpha(pixel) > 0));
    }

    /** Today's row is found by its date key; unpadded, 1/12 and 11/2 would share one. */
    @Test
    public void todaysRowKeyPadsMonthAndDay() {
        // A zone some days ahead makes today one of the days 1 to 9 of its month.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Days to add: 0 when today is already day 1 to 9, otherwise enough to reach day 1 of the
        // next month. For example, day 25 of a 31-day month gives 31 − 25 + 1 = 7.
        int days = today.get(Calendar.DAY_OF_MONTH) < 10 ? 0
                : today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1;
        today.add(Calendar.DAY_OF_MONTH, days);
        TimeZone zone = TimeZone.getDefault();
        // A zone offset by that many days makes the local date equal the advanced UTC calendar;
        // when days is 0, the zone is UTC itself.
        TimeZone.setDefault(new SimpleTimeZone((int) TimeUnit.DAYS.toMillis(days), "ahead"));
        try {
            // The expected key is the year, a two-digit month and a two-digit day, so month 3, day
            // 1 ends in 0301.
            assertEquals(String.format(Locale.US, "%tY%<tm%<td", today), Utils.getCurrentDate());
        } finally {
            // The zone is restored even if the assertion fails, because the default zone is shared
            // by the whole process.
            TimeZone.setDefault(zone);
        }
    }

    private static String text(MainActivity main, int layoutId, int textId) {
        return ((TextView) main.findViewById(layoutId).findViewById(textId)).getText().toString();
    }
}
