/*
 * Runs the app in Robolectric as the launcher starts it and walks screen by screen through splash,
 * introduction, main, settings and more apps. At each stop it asserts which activity was started
 * next and writes a PNG of the window. Each next screen is built from the intent the previous one
 * started, because Robolectric does not launch it by itself. Main-looper time is moved forward
 * explicitly, and the waits use real sleeps where the app works off the main thread. A second test
 * draws the calorie screen alone.
 */
package com.cytelix.pedometer.reboot.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.pedometer.reboot.free.activity.MainActivity;
import com.cytelix.pedometer.reboot.free.activity.MoreAppsActivity;
import com.cytelix.pedometer.reboot.free.activity.SettingsActivity;
import com.cytelix.pedometer.reboot.free.activity.ShowIntroductionActivity;
import com.cytelix.pedometer.reboot.free.activity.SplashActivity;
import com.cytelix.pedometer.reboot.free.activity.TrackingCaloriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: runs the app the way the launcher does, follows each screen it opens and writes a
 * screenshot of each to target/screens/ (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {

    /**
     * A relative path, so the PNGs land under the directory the tests run from.
     */
    private final File screens = new File("target/screens");

    @Test
    public void startsFromTheLauncherThroughTheIntroductionToTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The splash's next step depends on the connection check, so the network is set before the
        // activity is created.
        TestNetwork.online(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The class comes from the manifest's launcher intent, so the test follows whatever
        // activity the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(splash instanceof SplashActivity);
        screenshot(splash, "1-splash");

        // The 3 s delay, then the loading task, which runs off the main thread.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The next start appears only after background work, so this polls instead of checking
        // once.
        Intent next = waitForStartedActivity(splash);
        assertEquals(ShowIntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ShowIntroductionActivity introduction =
                Robolectric.buildActivity(ShowIntroductionActivity.class, next).setup().get();
        ViewPager pager = introduction.findViewById(R.id.view_pager_introduction);
        screenshot(introduction, "2-introduction-page-1");
        // currentPage re-lays out the pager first, so each click reaches the page actually shown
        // after the previous scroll.
        currentPage(pager).findViewById(R.id.view_go_forward).performClick();
        settle(introduction);
        screenshot(introduction, "3-introduction-page-2");
        currentPage(pager).findViewById(R.id.view_go_forward).performClick();
        settle(introduction);
        screenshot(introduction, "4-introduction-profile");
        currentPage(pager).findViewById(R.id.txt_skip_or_continue).performClick();
        settle(introduction);
        // Index 3 is the fourth page, reached from the profile page by its skip-or-continue text,
        // not the forward arrow.
        assertEquals(3, pager.getCurrentItem());
        screenshot(introduction, "5-introduction-page-4");
        // "Skip" leaves the introduction for the main screen on a first install.
        currentPage(pager).findViewById(R.id.txt_skip_or_continue).performClick();
        next = shadowOf(introduction).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(main);
        screenshot(main, "6-main");
        // The main screen may or may not open a dialog, so that screenshot is taken only when one
        // is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screenshot(dialog.getWindow().getDecorView(), "7-main-dialog");
        }

        // The gear opens settings, whose "more apps" row opens the more-apps screen.
        main.findViewById(R.id.img_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle(settings);
        screenshot(settings, "9-settings");
        RecyclerView rows = settings.findViewById(R.id.recycler_view_settings_list);
        // Adapter position 9 is the settings list's tenth row.
        rows.findViewHolderForAdapterPosition(9).itemView.performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), next.getComponent().getClassName());
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class, next).setup().get();
        // Its images load in the background.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            settle(moreApps);
        }
        screenshot(moreApps, "10-more-apps");
    }

    @Test
    public void trackingCaloriesScreenShowsItsLayout() throws IOException {
        Activity activity = Robolectric.buildActivity(TrackingCaloriesActivity.class).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        screenshot(activity, "8-add-calories");
    }

    private Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        Intent next;
        // idleMainLooper runs the main-thread tasks that are due, including the posted result of
        // the loading task.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.nanoTime() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The loop ends either on an intent or after 30 s; only a timeout reaches this with null.
        assertNotNull("the splash opened no screen", next);
        return next;
    }

    private static void settle(Activity activity) {
        // Advances the main looper clock by one second and runs every task that comes due.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The pager page that is on screen: the child whose left edge is the pager's scroll. */
    private static View currentPage(ViewPager pager) {
        // Measured and laid out at its current size, so the children's left edges match the scroll
        // after the last page change.
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // Reached when no child starts at the scroll position, for example while pages have not
        // been laid out.
        throw new AssertionError("no page on screen");
    }

    private void screenshot(Activity activity, String name) throws IOException {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    private void screenshot(View view, String name) throws IOException {
        screens.mkdirs();
        // A window never laid out has width 0 and could not be drawn. It is laid out at 1080 px
        // wide and at most 1920 px tall, which is 360x640 dp at xxhdpi.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
