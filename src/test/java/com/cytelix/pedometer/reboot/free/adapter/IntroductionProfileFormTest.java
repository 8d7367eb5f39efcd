/*
 * Fills the introduction's profile form on the third pager page by opening each row's
 * number-picker dialog and pressing Done. The stored user is checked in metric, then the form is
 * switched to imperial and its labels are checked. Last, the height dialog must open in feet and
 * inches. pick and text are small helpers shared by these steps.
 */
package com.cytelix.pedometer.reboot.free.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.activity.ShowIntroductionActivity;
import com.cytelix.pedometer.reboot.free.data.User;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The introduction's profile form, set in metric and shown back in imperial. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionProfileFormTest {

    @Test
    public void storesTheProfileInMetricAndShowsItInImperial() {
        ShowIntroductionActivity activity =
                Robolectric.buildActivity(ShowIntroductionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager_introduction);
        // Jumps to page 2 without smooth scrolling, and the idle lets the pager lay out its pages.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View form = null;
        // The pager keeps neighbouring pages as children, so the form used is the one whose
        // profile layout is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.layout_fill_your_profile);
            if (page.getVisibility() == View.VISIBLE) {
                form = page;
            }
        }

        // Metric is the default unit; each row opens the picker dialog and Done stores it.
        pick(form, R.id.layout_weight, 80);
        pick(form, R.id.layout_height, 182);
        pick(form, R.id.layout_age, 40);
        // Sex 0 is later shown as "Female".
        pick(form, R.id.layout_sex, 0);
        User user = UtilsPreferences.getUserFromSharedPreferences(activity, "SHARED_USER");
        assertEquals(80, user.getmWeight());
        assertEquals(182, user.getmHeight());
        assertEquals(40, user.getmAge());
        assertEquals(0, user.getmSex());

        // The left option switches the form to imperial.
        form.findViewById(R.id.txt_select_left_item).performClick();
        // 80 kg times about 2.2046 is 176.4, shown as 176 lbs.
        assertEquals("176 lbs", text(form, R.id.txt_weight));
        assertEquals("6 ft 0 in", text(form, R.id.txt_height));
        assertEquals("40 years", text(form, R.id.txt_age));
        assertEquals("Female", text(form, R.id.txt_sex));

        // 182 cm is 71.65 in, 72 whole inches: the feet and inches pickers open on 6 and 0.
        form.findViewById(R.id.layout_height).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(6, ((NumberPicker) dialog.findViewById(R.id.number_picker_left)).getValue());
        assertEquals(0, ((NumberPicker) dialog.findViewById(R.id.number_picker_right)).getValue());
        assertEquals(View.GONE, dialog.findViewById(R.id.number_picker_center).getVisibility());
    }

    /**
     * Opens the row's dialog, sets the center picker that metric values use and presses Done,
     * which stores the value.
     */
    private static void pick(View form, int row, int value) {
        form.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker_center)).setValue(value);
        dialog.findViewById(R.id.txt_done).performClick();
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
