/*
 * Drives the goal screen's circular seek bar with a synthetic touch drag under Robolectric with
 * native graphics. It then checks three things: the stored goal preference, the steps and distance
 * shown, and the seek bar position when the screen is opened again. Last, it draws the main
 * screen's dashed bar into a bitmap and counts its solid dashes. A row for today with 1200 steps
 * is saved first, so the main screen has progress to show against the new goal.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;
import com.cytelix.pedometer.reboot.free.view.CircularSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** Dragging the goal screen's round seek bar sets, stores and shows the goal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetGoalDragTest {

    @Test
    public void draggingToThreeOClockStoresAndShowsTheGoalAndTheMainScreenFollows() throws Exception {
        SetGoalActivity goal = Robolectric.buildActivity(SetGoalActivity.class).setup().get();
        DatabaseHelper database = new DatabaseHelper(goal);
        TrackingData today = new TrackingData();
        today.setmDate(Utils.getCurrentDate());
        today.setmSteps(1200);
        // The id returned by the insert is put on the object before updateTrackingData is called
        // with it.
        today.setmId((int) database.addTrackingData(today));
        database.updateTrackingData(today);
        database.close();

        // Drag from twelve o'clock (progress 0, the default 500 steps) to three o'clock.
        View seekBar = goal.findViewById(R.id.circular_seekbar_set_goal);
        // Without measure and layout the view has zero size, so the touch points would land
        // outside it; at 400x400 the centre is (200, 200).
        layOut(seekBar, 400, 400);
        long t = SystemClock.uptimeMillis();
        // (200, 10) is straight above the centre, at twelve o'clock; the moves pass (340, 60) and
        // end at (390, 200), level with the centre on the right, at three o'clock.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 340, 60, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 390, 200, 0));
        // The touches share the down time t and step 20 ms apart.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 390, 200, 0));

        // Progress 25: (25 + 5) * 100 steps; 3000 steps of the default 170 cm man are 1.32 miles.
        assertEquals(3000, UtilsPreferences.getIntFromSharedPreferences(goal, "SHARED_GOAL_STEPS_NUMBER"));
        View data = goal.findViewById(R.id.layout_tracking_data);
        // The item's value and bottom message are read inside the tracking-data layout, since
        // those ids are looked up under that view.
        assertEquals("3000", ((TextView) data.findViewById(R.id.txt_item_value)).getText().toString());
        assertEquals("About 1.32 MI", ((TextView) data.findViewById(R.id.txt_bottom_message)).getText().toString());

        // Opened again, the goal screen's seek bar stands where it was left.
        assertEquals(25, ((CircularSeekBar) Robolectric.buildActivity(SetGoalActivity.class).setup().get()
                .findViewById(R.id.circular_seekbar_set_goal)).getProgress());

        // Done leads to the main screen, whose dashes show 1200 of 3000 steps: 10 of 25.
        goal.findViewById(R.id.txt_done).performClick();
        // The next started intent is popped from the goal screen and used to build the main
        // activity, so the main screen starts the way Done launched it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(goal).getNextStartedActivity()).setup().get();
        View dashes = main.findViewById(R.id.dashed_seekbar_set_reached_goal);
        // The dashed bar is laid out 500 px wide, which makes 25 slots of 20 px each.
        layOut(dashes, 500, 24);
        Bitmap bitmap = Bitmap.createBitmap(500, 24, Bitmap.Config.ARGB_8888);
        dashes.draw(new Canvas(bitmap));
        int solid = 0;
        for (int i = 0; i < 25; i++) {
            // Each slot is sampled at x = i * 20 + 6 on the middle row y = 12, and only fully
            // opaque pixels (alpha 0xFF) count. For example, i = 9 samples x = 186. With 1200 of
            // 3000 steps, 1200 / 3000 * 25 = 10 dashes should be solid.
            if (bitmap.getPixel(i * 20 + 6, 12) >>> 24 == 0xFF) {
                solid++;
            }
        }
        assertEquals(10, solid);
    }

    /**
     * Exact measure specs force the given size, and layout at the origin makes local and touch
     * coordinates the same.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
