/*
 * Checks MainActivity's tips dialog over two starts of the screen. SHARED_TIPS_SCREEN is turned on
 * and a quote is stored in the app's preferences file. On the first start no fragment tagged
 * fragment_tips must appear; on the second, that fragment's dialog must show the quote. Clicking
 * the close view must then both hide the dialog and remove the fragment. The main looper is idled
 * after each step so that posted work, such as fragment transactions, has finished before the
 * checks.
 */
package com.cytelix.pedometer.reboot.free.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** On a later start with tips on, the tips dialog shows the stored quote and closes. */
@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    @Test
    public void laterStartShowsTheStoredQuoteUntilClosed() {
        Context context = RuntimeEnvironment.getApplication();
        // Both values are written before any MainActivity is built, so they are already present
        // when the screen starts.
        UtilsPreferences.setBooleanToSharedPreferences(context, "SHARED_TIPS_SCREEN", true);
        // The file name comes from R.string.PREFS; commit writes synchronously, so the quote is
        // stored before the next line runs.
        context.getSharedPreferences(context.getString(R.string.PREFS), Context.MODE_PRIVATE).edit()
                .putString("quote", "Every step counts.").commit();

        // The first start after install shows no tips.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.get().getSupportFragmentManager().findFragmentByTag("fragment_tips"));
        // The first screen is taken all the way down before the second one is built.
        first.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // If no tips fragment was added, tips is null and the test fails at getDialog.
        DialogFragment tips = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_tips");
        Dialog dialog = tips.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Every step counts.",
                ((TextView) dialog.findViewById(R.id.txt_tips_quote)).getText().toString());

        dialog.findViewById(R.id.txt_tips_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing must also remove the fragment from the manager, not only hide its dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_tips"));
    }
}
