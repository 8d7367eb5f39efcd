package com.cytelix.pedometer.reboot.free.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.SocialMediaSharing;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;
import com.cytelix.pedometer.reboot.free.view.CircularSeekBar;

import java.io.IOException;

/**
 * Lets the user set the daily step goal on a circular seek bar. The goal is stored under
 * SHARED_GOAL_STEPS_NUMBER and maps to progress as goal / 100 - 5.
 */
public class SetGoalActivity extends BaseActivity implements View.OnClickListener {

    //Main layouts
    private RelativeLayout mLayoutContent;
    private FrameLayout mLayoutMainCircle;
    private FrameLayout mLayoutTrackingData;
    private LinearLayout mLayoutShare;

    //Custom views
    private CircularSeekBar mCircularSeekBar;
    private TextView mTxtCurrentDate;
    private TextView mTxtTrackCalories;
    private TextView mTxtDone;

    private TextView mTxtGoalSetForToday;
    private TextView mTxtConvertedStepsValue;

    //Action bar
    private ImageView mImgSettings;
    private ImageView mImgShare;

    //Social sharing
    private ImageView mImgShareFacebook;
    private ImageView mImgShareTwitter;
    private ImageView mImgShareInstagram;
    private ImageView mImgSharePinterest;

    //Database manager
    private DatabaseHelper mDatabaseHelper;

    //Kiip
    private boolean mWasKiipAlreadyShown = false;

    /**
     * BroadcastReceiver that refreshes the calorie tracking upgrade state
     **/
    public BroadcastReceiver updateGoalViewBroadcastReceiver = new BroadcastReceiver() {
        // Re-runs the calorie tracking upgrade check when the broadcast arrives.
        @Override
        public void onReceive(Context context, Intent intent) {
            upgradingTrackCalories();
        }
    };

    /**
     * BroadCastReceiver when goal purchase are restored (IN APP PURCHASES)
     **/
    public BroadcastReceiver restoreGoalPurchasesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restorePurchases();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goal);

        // If the helper can't be created, the exception is printed and mDatabaseHelper stays null.
        try {
            mDatabaseHelper = new DatabaseHelper(this);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        setBackgroundColor();

        initializeItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered again on each resume, replacing any earlier registration.
        // They are unregistered in onDestroy and when Done is tapped.
        registerBroadcastReceivers();
        setBackgroundColor();
        // Reloads the stored goal so the labels match it whenever this screen returns to the
        // foreground.
        setGoalValue(UtilsPreferences.getIntFromSharedPreferences(this, "SHARED_GOAL_STEPS_NUMBER"));
        startCalorieTracking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceivers();
    }

    /**
     * Initialize views
     **/
    private void initializeItems() {

        /* Main layouts*/
        mTxtCurrentDate = (TextView) findViewById(R.id.txt_current_date);
        mTxtCurrentDate.setText(Utils.getCurrentDateShortFormat());
        mLayoutTrackingData = (FrameLayout) findViewById(R.id.layout_tracking_data);

        /* Action bar */
        mImgSettings = (ImageView) findViewById(R.id.img_settings);
        mImgShare = (ImageView) findViewById(R.id.img_share);
        mTxtTrackCalories = (TextView) findViewById(R.id.txt_track_calories);
        mTxtDone = (TextView) findViewById(R.id.txt_done);
        mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);

        //TEXT VIEW INCLUDE Goal set for today
        mTxtGoalSetForToday = (TextView) mLayoutTrackingData.findViewById(R.id.txt_item_value);

        //TEXT VIEW INCLUDE About X miles X foot convert
        mTxtConvertedStepsValue = (TextView) mLayoutTrackingData.findViewById(R.id.txt_bottom_message);

        mTxtTrackCalories.setOnClickListener(this);
        mLayoutContent.setOnClickListener(this);
        mImgSettings.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
        mTxtDone.setOnClickListener(this);

        // Call the resource dimension for circular layout
        mLayoutMainCircle = (FrameLayout) findViewById(R.id.layout_main_circle);

        // Get the device dimension for width
        int deviceWidth = Utils.getDeviceWidth(this);
        mCircularSeekBar = (CircularSeekBar) findViewById(R.id.circular_seekbar_set_goal);

        //Seek bar progress is the goal in hundreds of steps, offset by 5
        int goalValue = UtilsPreferences.getIntFromSharedPreferences(this, "SHARED_GOAL_STEPS_NUMBER");
        // This is the inverse of the mapping in onProgressChanged; for example, 10000 steps gives
        // progress 95. Integer division drops the remainder, so 1250 gives 7, which maps back to
        // 1200.
        int seekBarProgress = (goalValue / AppConfig.GOAL_MULTIPLIER_VALUE) - 5;
        mCircularSeekBar.setProgress(seekBarProgress);

        //Set Listener for seek bar
        mCircularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {

                /* Convert the progress back to a step goal */
                int goalValue = (progress + 5) * AppConfig.GOAL_MULTIPLIER_VALUE;

                //Set text view
                mTxtGoalSetForToday.setText(Integer.toString(goalValue));
                // Every change is saved immediately, with no confirm step.
                UtilsPreferences.setIntToSharedPreferences(SetGoalActivity.this, "SHARED_GOAL_STEPS_NUMBER", goalValue);
                setGoalValue(goalValue);
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
        });

        /* The circular layout takes the device width minus 1/12 of it */
        int circularLayoutWidth = deviceWidth - (deviceWidth / 12);

        //Set relative params
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                circularLayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relParams.addRule(RelativeLayout.BELOW, R.id.layout_header);
        relParams.topMargin = (int) getResources().getDimension(R.dimen.margin_small);

        mLayoutMainCircle.setLayoutParams(relParams);
        setupSharingOptions();

        /* Tracking data */
        setupData(mLayoutTrackingData, getString(R.string.text_set_goal_for_today), false, false);
        // This is a placeholder; setGoalValue just below replaces it with the stored goal.
        mTxtGoalSetForToday.setText(Integer.toString(AppConfig.DEFAULT_STEPS_NUMBER));

        goalValue = UtilsPreferences.getIntFromSharedPreferences(this, "SHARED_GOAL_STEPS_NUMBER");
        setGoalValue(goalValue);

        startCalorieTracking();
    }

    /**
     * Initialize items used in sharing options
     **/
    public void setupSharingOptions() {

        //Sharing options layout
        mLayoutShare = (LinearLayout) findViewById(R.id.layout_share);

        /* Get views from layout */
        mImgShareFacebook = (ImageView) mLayoutShare.findViewById(R.id.img_share_facebook);
        mImgShareTwitter = (ImageView) mLayoutShare.findViewById(R.id.img_share_twitter);
        mImgShareInstagram = (ImageView) mLayoutShare.findViewById(R.id.img_share_instagram);

        setSharingLayoutSkin(mImgShareFacebook,
                mImgShareTwitter,
                mImgShareInstagram);

        //Add listeners
        mImgShareFacebook.setOnClickListener(this);
        mImgShareTwitter.setOnClickListener(this);
        mImgShareInstagram.setOnClickListener(this);
    }

    /**
     * Method used for changing goal steps value based on how the seek bar is moving
     *
     * @param goalValue goal in steps
     */
    public void setGoalValue(int goalValue) {
        //Display value set for goal
        if (mCircularSeekBar != null) {
            mTxtConvertedStepsValue.setText(getString(R.string.text_about) + " "
                    + Utils.getStepsConvertedToEstimatedDistanceWithUnit(this, goalValue, false));
            mTxtGoalSetForToday.setText(Integer.toString(goalValue));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            /* Settings image from Action bar */
            case R.id.img_settings:
                startSettingsPage();
                break;

            /* Share image from Action bar */
            case R.id.img_share:
                // Each share action first takes a snapshot of the latest tracking data, so the
                // share uses current values.
                setupSharingTrackingData();
                startShareOptions(mLayoutShare);
                break;

            /* Social sharing icons */
            case R.id.img_share_facebook:
                setupSharingTrackingData();
                SocialMediaSharing.shareOnFacebook(SetGoalActivity.this, shareOnFacebookStoragePermissionManager);
                break;

            case R.id.img_share_instagram:
                setupSharingTrackingData();
                SocialMediaSharing.shareOnInstagram(this);
                break;

            case R.id.img_share_twitter:
                setupSharingTrackingData();
                SocialMediaSharing.shareOnTwitter(this);
                break;

            case R.id.layout_content:
                hideSharingLayout(mLayoutShare);
                break;

            case R.id.txt_done:
                startMainPage();
                // Also unregistered in onDestroy. LocalBroadcastManager ignores a receiver that is
                // no longer registered.
                unRegisterBroadcastReceivers();
                break;

            case R.id.txt_track_calories:
                enableCalorieTracking();
                break;
        }
    }

    /**
     * Setup tracking data use for sharing on Facebook, Twitter and/or Instagram
     **/
    public void setupSharingTrackingData() {
        //Get latest value of tracking data and store a copy used for sharing
        trackingDataToShare = UtilsPreferences.getTrackingDataFromSharedPreferences(SetGoalActivity.this, "SHARED_TRACKING_DATA");
        UtilsPreferences.setSharingTrackingDataToSharedPreferences(this, "SHARED_SHARING_TRACKING_DATA", trackingDataToShare);
    }

    public void enableCalorieTracking() {
        upgradeToProVersionWithBannerImage();
    }

    public void startCalorieTracking() {
        // The track calories button is hidden once calorie tracking is enabled.
        if (UtilsPreferences.getBooleanFromSharedPreferences(SetGoalActivity.this, "SHARED_IS_CALORIE_TRACKING_ENABLED")) {
            mTxtTrackCalories.setVisibility(View.GONE);
        } else {
            mTxtTrackCalories.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setup broadcast receivers
     *
     * updateGoalViewBroadcastReceiver - Update calorie tracking state
     * restoreGoalPurchasesBroadcastReceiver - Restore In-App purchases
     */
    public void registerBroadcastReceivers() {
        unRegisterBroadcastReceivers();
        LocalBroadcastManager.getInstance(SetGoalActivity.this).registerReceiver(updateGoalViewBroadcastReceiver, new IntentFilter(
                "updateGoalViewBroadcastReceiver"));
        LocalBroadcastManager.getInstance(SetGoalActivity.this).registerReceiver(restoreGoalPurchasesBroadcastReceiver, new IntentFilter(
                "restoreGoalPurchasesBroadcastReceiver"));
    }

    /**
     * Stop BroadcastReceivers -> Release resources
     */
    public void unRegisterBroadcastReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalViewBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restoreGoalPurchasesBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only share results are handled. The ad check runs whatever the result code is; the
        // toast appears only on RESULT_OK.
        if (requestCode == SocialMediaSharing.REQUEST_CODE_SHARE) {

            //Show ad
            showAd();

            if (resultCode == RESULT_OK) {
                Toast.makeText(SetGoalActivity.this, getString(R.string.alert_shared_successfully), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Show an interstitial if Kiip was not already shown and the app is not upgraded
     **/
    private void showAd() {
        // Skipped when mWasKiipAlreadyShown is set or the app is upgraded.
        if (!mWasKiipAlreadyShown && !UtilsPreferences.getBooleanFromSharedPreferences(SetGoalActivity.this,
                "SHARED_APP_UPGRADED")) {
            showAdMobInterstitial();
        }
    }
}
