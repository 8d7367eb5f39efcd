/*
 * Drives the settings list through its adapter rows and checks three things. Toggles and
 * two-option selectors must keep their values after the activity is destroyed and rebuilt.
 * Choosing a colour must change the root background at once. Tapping the other rows must start the
 * expected screens and intents. Every row is reached through the RecyclerView's view holders, so
 * the tall screen qualifier keeps all positions bound.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Settings. The screen is tall enough for all 14 rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SettingsScreenTest {

    /**
     * DISTANCE and COLOUR are the adapter positions of the two selector rows that are exercised.
     */
    private static final int DISTANCE = 2, COLOUR = 5;
    /**
     * Adapter positions of the three toggle rows; each starts checked and is switched off once.
     */
    private static final int[] TOGGLES = {3, 4, 12};

    @Test
    public void togglesAndSelectorsKeepTheirValuesAndTheColourRecoloursAtOnce() {
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        for (int toggle : TOGGLES) {
            ToggleButton button = row(settings, toggle).findViewById(R.id.toggle_button);
            assertTrue(button.isChecked());
            button.performClick();
        }
        right(settings, DISTANCE).performClick();
        right(settings, COLOUR).performClick();
        // The background is compared by the resource it was created from, so the green mipmap must
        // be applied right away, not after a restart.
        assertEquals(R.mipmap.bg_app_green, background(settings));
        // Lets posted main-looper work run, so the selection is checked after any pending
        // rebinding of the rows.
        ShadowLooper.idleMainLooper();
        // The recoloured rows still show the chosen unit.
        assertTrue(right(settings, DISTANCE).isSelected());
        // The activity goes through its full teardown, so the reopened instance can only show
        // values that were stored, not ones held in memory.
        controller.pause().stop().destroy();

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int toggle : TOGGLES) {
            assertFalse(((ToggleButton) row(reopened, toggle).findViewById(R.id.toggle_button)).isChecked());
        }
        assertTrue(right(reopened, DISTANCE).isSelected() && right(reopened, COLOUR).isSelected());
        assertEquals(R.mipmap.bg_app_green, background(reopened));
    }

    @Test
    public void theDistanceUnitFollowsTheDistanceSelectorNotTheProfileUnits() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The profile unit is set to 0 before the distance selector is clicked, so km must come
        // from the selector and not from SHARED_UNIT.
        UtilsPreferences.setIntToSharedPreferences(settings, "SHARED_UNIT", 0);
        right(settings, DISTANCE).performClick();
        assertEquals(settings.getString(R.string.text_km), Utils.getCurrentDistanceUnitValue(settings));
    }

    @Test
    public void rowsOpenTheirScreensAndStartTheirIntents() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent introduction = click(settings, 6);
        assertEquals(ShowIntroductionActivity.class.getName(), introduction.getComponent().getClassName());
        // The default is true, so this passes only if the intent carries the extra set to false.
        assertFalse(introduction.getBooleanExtra("IS_FIRST_INSTALL", true));
        assertEquals(HistoryActivity.class.getName(), click(settings, 7).getComponent().getClassName());
        assertEquals(MoreAppsActivity.class.getName(), click(settings, 9).getComponent().getClassName());
        // Rate-us and forums rows start view intents whose data string is the configured link.
        assertEquals(AppConfig.APP_RATE_US_LINK, click(settings, 8).getDataString());
        assertEquals(AppConfig.FORUMS_WEB_URL, click(settings, 10).getDataString());
        // Feedback and share start an outer intent that carries the real one in EXTRA_INTENT, as a
        // chooser does, so the text is read from the inner intent.
        Intent feedback = click(settings, 11).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));
        Intent share = click(settings, 13).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.SHARE_APP_URL));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, and this
     * helper would then throw.
     */
    private static View row(SettingsActivity settings, int position) {
        RecyclerView list = settings.findViewById(R.id.recycler_view_settings_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the right-hand option of a two-option row; isSelected on it tells which option is
     * chosen.
     */
    private static View right(SettingsActivity settings, int position) {
        return row(settings, position).findViewById(R.id.txt_select_right_item);
    }

    /**
     * Clicks the row and pops the next started intent, which is null if the click started nothing.
     */
    private static Intent click(SettingsActivity settings, int position) {
        row(settings, position).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Reads the first child of the content frame, the inflated layout root, and asks Robolectric's
     * drawable shadow which resource id built its background.
     */
    private static int background(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId();
    }
}
