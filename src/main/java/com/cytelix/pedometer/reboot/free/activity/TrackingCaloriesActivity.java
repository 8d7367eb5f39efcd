/*
 * Shows the activity_add_calories layout with no further setup; unlike the other screens here, it
 * extends Activity directly rather than BaseActivity.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cytelix.pedometer.reboot.free.R;

public class TrackingCaloriesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_calories);
    }
}
