/*
 * Sends synthetic vertical gestures to the main screen's circles and to the history layout. A tap
 * over the swipe area must still close the share panel. An upward swipe must open history, and a
 * downward swipe on history must finish it. gesture builds each touch sequence and idles the main
 * looper so posted results are visible right away.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cytelix.pedometer.reboot.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Swipes on the main and history screens; taps on the swiped areas still click. */
@RunWith(RobolectricTestRunner.class)
public class SwipeGesturesTest {

    @Test
    public void swipeUpOnMainOpensHistoryTapStillClicksAndSwipeDownClosesHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted work run before the circles' width is read for the gesture's x.
        shadowOf(Looper.getMainLooper()).idle();
        View circles = main.findViewById(R.id.layout_circles);
        View overlay = main.findViewById(R.id.layout_hide_sharing);
        float x = circles.getWidth() / 2f;

        // A tap where the swipe listener sits closes the open share panel.
        main.findViewById(R.id.img_share).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // From 10 to 10 is a tap; it closes the panel, and the next check proves no screen
        // started.
        gesture(circles, x, 10, 10);
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // From 300 up to 10 is an upward swipe of 290 px, which starts history.
        gesture(circles, x, 300, 10);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());

        HistoryActivity historyScreen = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(historyScreen.isFinishing());
        // From the header's title down over the grid.
        View history = historyScreen.findViewById(R.id.layout_history);
        // From 10 down to 300 is a downward swipe of 290 px.
        gesture(history, history.getWidth() / 2f, 10, 300);
        // Advances the clock 400 ms so delayed work runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(historyScreen.isFinishing());
    }

    /** Down at fromY, two quick moves, up at toY; equal ends make a tap. */
    private static void gesture(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
