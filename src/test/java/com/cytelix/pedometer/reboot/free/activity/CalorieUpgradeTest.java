/*
 * Checks the paid calorie-tracking feature from two directions. The first test taps the main
 * screen's track-calories entry, upgrades from the promo dialog and expects an unpaid answer. The
 * other tests restore purchases through settings, first with nothing owned and then with ownership
 * switched on through PlayBillingService.setOwnedForTest. restoreFromSettings drives the round
 * trip from a screen to settings and back with pause and resume. The broadcast manager singleton
 * is cleared before each test, and ownership is reset after it.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.billing.PlayBillingService;

/** The calorie-tracking upgrade offered on the main screen, and restore purchases. */
@RunWith(RobolectricTestRunner.class)
public class CalorieUpgradeTest {

    /**
     * The application context, shared by the database and the activities built in each test.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // One LocalBroadcastManager serves the process: earlier tests' screens stay registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        PlayBillingService.setOwnedForTest(BaseActivity.SKU_CALORIE_TRACKING, false);
    }

    @Test
    public void trackCaloriesShowsPromoWhoseUpgradeIsAnsweredUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_track_calories).performClick();

        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // Without setOwnedForTest the purchase comes back unpaid: the dialog closes, a toast says
        // so, and the feature flag stays false.
        promo.findViewById(R.id.img_upgrade_to_pro).performClick();

        assertFalse(promo.isShowing());
        assertEquals(main.getString(R.string.alert_purchase_not_completed),
                ShadowToast.getTextOfLatestToast());
        assertFalse(UtilsPreferences.getBooleanFromSharedPreferences(main,
                "SHARED_IS_CALORIE_TRACKING_ENABLED"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_track_calories_circle).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_track_calories).getVisibility());
    }

    @Test
    public void restorePurchasesFromSettingsTurnsCalorieCircleOnWhenOwned() throws Exception {
        // 1000 steps are stored before the screen is built, so the calorie circle has data to show
        // once it turns on.
        TrackingData today = new TrackingData(1000, 10000, Utils.getCurrentTimestamp(),
                Utils.getCurrentDate());
        new DatabaseHelper(mContext).addTrackingData(today);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Nothing owned yet: restoring finds nothing and the circle stays off. Each tap tells so
        // once, however often settings was visited.
        restoreFromSettings(controller);
        restoreFromSettings(controller);
        // Exactly two toasts after two round trips shows that each restore tap answers once, not
        // once per settings visit.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.alert_nothing_to_restore),
                ShadowToast.getTextOfLatestToast());
        View circle = main.findViewById(R.id.layout_track_calories_circle);
        assertEquals(View.INVISIBLE, circle.getVisibility());

        PlayBillingService.setOwnedForTest(BaseActivity.SKU_CALORIE_TRACKING, true);
        restoreFromSettings(controller);

        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txt_track_calories).getVisibility());
        // Default user (70 kg, 170 cm, male): 70 cm stride, 1428 steps/km, 54.6 kcal/km -> 38.
        assertEquals("38", ((TextView) circle.findViewById(R.id.txt_item_value)).getText().toString());
        assertTrue(UtilsPreferences.getBooleanFromSharedPreferences(main, "SHARED_APP_UPGRADED"));
    }

    @Test
    public void goalScreenRestoresOncePerTapAfterVisitsToSettings() {
        ActivityController<SetGoalActivity> goal = Robolectric.buildActivity(SetGoalActivity.class).setup();
        // The same round trip from the goal screen, which must also toast once per tap.
        restoreFromSettings(goal);
        restoreFromSettings(goal);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Opens settings from the screen's gear, taps its "restore purchases" row and comes back to
     * the screen.
     */
    private static void restoreFromSettings(ActivityController<? extends BaseActivity> controller) {
        controller.get().findViewById(R.id.img_settings).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        // Paused before settings is built, as when another screen covers it, so resume later runs
        // the screen's return path.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = settings.findViewById(R.id.recycler_view_settings_list);
        // Adapter position 1 is the settings row used for restoring purchases.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap finishes settings, which is what sends the user back to the calling screen.
        assertTrue(settings.isFinishing());
        ShadowLooper.idleMainLooper();
        // Resuming after the looper ran lets the screen react to the restore result, such as
        // turning on the calorie circle.
        controller.resume();
    }
}
