/*
 * Fills the database with three days of rows, opens HistoryActivity, draws its grid until the
 * items show, then checks what each past day displays. A day's active time comes either from its
 * stored elapsed seconds or, when it has TrackingTime rows, from the span of its step times. The
 * second test plants a database carrying a newer version number and checks that the history still
 * opens, with no rows. Both tests clear MainActivity's static client first.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.data.TrackingTime;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.database.DatabaseUtils;
import com.cytelix.pedometer.reboot.free.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** History: the past days' rows from the database, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFromDatabaseTest {

    /**
     * One day in seconds, because the rows' timestamps are stored as seconds.
     */
    private static final long DAY = 24 * 3600;

    @Test
    public void listsThePastDaysWithStepsDistanceAndDuration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.mApiClient = null;
        DatabaseHelper database = new DatabaseHelper(app);
        long now = System.currentTimeMillis() / 1000;
        // Two days ago: a day at its goal, whose active time was stored as seconds.
        TrackingData twoDaysAgo = new TrackingData(4000, 4000, String.valueOf(now - 2 * DAY), "20240101");
        twoDaysAgo.setmElapsedTime(4000);
        database.addTrackingData(twoDaysAgo);
        // Yesterday: counted on the phone, so its active time is its step times, one a second.
        int yesterday = (int) database.addTrackingData(
                new TrackingData(61, 500, String.valueOf(now - DAY), "20240102"));
        TrackingTime time = new TrackingTime();
        time.setmStepId(yesterday);
        // Sixty-one step times, from 0 s to 60 s written as nanoseconds, span 60 s, which shows as
        // 1 min. Sixty-one steps come to about 0.043 km, or 0.03 mi.
        for (long second = 0; second <= 60; second++) {
            time.setmStepTimestamp(second + "000000000");
            database.addTrackingTime(time);
        }
        // Today's row is left out of the history, which is why the adapter holds two items.
        database.addTrackingData(new TrackingData(99, 500, String.valueOf(now), Utils.getCurrentDate()));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView grid = history.findViewById(R.id.recycler_view_history);
        // Each day fills in when its fade-in ends, which runs as the grid is drawn.
        drawFrames(grid);

        assertEquals(2, grid.getAdapter().getItemCount());
        // Newest first, so yesterday is child 0; the expected dates come from each row's timestamp
        // rather than its stored date key.
        assertDay(grid.getChildAt(0), Utils.getDateFromTimestamp(String.valueOf(now - DAY)),
                "61", "0.03 mi", "1 min");
        assertDay(grid.getChildAt(1), Utils.getDateFromTimestamp(String.valueOf(now - 2 * DAY)),
                "4000", "1.75 mi", "1:06 hr");
        // Its ring is full, and the reached part stands out from the orange screen.
        ProgressBar ring = grid.getChildAt(1).findViewById(R.id.circular_progress_bar);
        assertEquals(100, ring.getProgress());
        // The progress layer is a RotateDrawable wrapping a GradientDrawable, and that drawable's
        // color is compared with orange.
        RotateDrawable reached = (RotateDrawable) ((LayerDrawable) ring.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress);
        assertNotEquals(app.getColor(R.color.orange),
                ((GradientDrawable) reached.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void aDatabaseLeftByANewerVersionIsRecreatedAndTheHistoryOpens() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.mApiClient = null;
        SQLiteDatabase newer = app.openOrCreateDatabase(DatabaseUtils.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // One above the version the helper expects, so opening the file is a downgrade.
        newer.setVersion(DatabaseUtils.DATABASE_VERSION + 1);
        newer.close();

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView grid = history.findViewById(R.id.recycler_view_history);
        // The recreated database is empty, so the grid has no items.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /** Robolectric draws no frames: draws the view as a frame would, at the frame's time. */
    private static void drawFrames(View view) {
        // Before each draw, the attach info's drawing time is set to the current uptime, so
        // animations read a frame time that moves forward.
        Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Five frames, each followed by one second of looper time, give the fade-ins time to end.
        for (int frame = 0; frame < 5; frame++) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            view.draw(canvas);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void assertDay(View item, String date, String steps, String distance,
                                  String duration) {
        assertEquals(date, text(item, R.id.txt_history_item_date));
        assertEquals(steps, text(item, R.id.txt_history_item_steps_number));
        assertEquals(distance, text(item, R.id.txt_history_item_distance));
        assertEquals(duration, text(item, R.id.txt_history_item_duration));
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
