/*
 * Runs the pedometer home screen. It loads or creates today's tracking row in the database, shows
 * steps, distance, active time and optionally calories in a set of drawn circles, and keeps them
 * current. Step counts arrive by either of two paths. One is a fitness client whose data point
 * callbacks start a background read of the day's totals. The other is a bound sensor service whose
 * step-detector events add one step each. Both paths end in setTrackingDataValues, which writes
 * the row to the database and mirrors it into shared preferences, and then updateTrackingDataView
 * redraws the labels and the progress.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessStatusCodes;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.CircleObject;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.data.TrackingTime;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.interfaces.IAlertDialogManager;
import com.cytelix.pedometer.reboot.free.interfaces.IOnSensorEventCallbacks;
import com.cytelix.pedometer.reboot.free.interfaces.IPermissionManager;
import com.cytelix.pedometer.reboot.free.service.SensorEventService;
import com.cytelix.pedometer.reboot.free.tasks.DownloadBannerImagesAsyncTask;
import com.cytelix.pedometer.reboot.free.tasks.DownloadBundlePagesAsyncTask;
import com.cytelix.pedometer.reboot.free.tasks.DownloadIconsAsyncTask;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.CircleAnimation;
import com.cytelix.pedometer.reboot.free.utils.CircleSize;
import com.cytelix.pedometer.reboot.free.utils.CircleType;
import com.cytelix.pedometer.reboot.free.utils.Constants;
import com.cytelix.pedometer.reboot.free.utils.DialogUtils;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.OnSwipeTouchListener;
import com.cytelix.pedometer.reboot.free.utils.PermissionUtils;
import com.cytelix.pedometer.reboot.free.utils.SocialMediaSharing;
import com.cytelix.pedometer.reboot.free.utils.TipsDialog;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;
import com.cytelix.pedometer.reboot.free.view.CircleView;
import com.cytelix.pedometer.reboot.free.view.DashedSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click handler, as the connection callbacks and failure listener of the static
 * fitness client, and as the listener that receives fitness data points. The client, the sensor
 * service binding and the local broadcast receivers are all wired to this instance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnDataPointListener {

    /**
     * Log tag used by the fitness subscription and history logging.
     */
    private static final String TAG = "FIT";
    private FrameLayout mLayoutMainCircle, mLayoutLeftCircle, mLayoutRightCircle, mLayoutTrackingData,
            mLayoutTrackCaloriesCircle, mLayoutOpenHistory;
    private DashedSeekBar mDashedSeekBarForReachedGoal;
    private TextView mTxtCurrentSteps, mTxtCurrentDistance, mTxtTrackCalories, mTxtCurrentCalories,
            mTxtCurrentMinutes, mTxtCurrentMinutesUnit;
    private LinearLayout mLayoutShare;
    private RelativeLayout mLayoutHideSharing;
    private ImageView mImgLeftArrow, mImgRightArrow, mImgSharePinterest;
    /**
     * Main circle sits behind the step count, left shows distance, right shows active time, and
     * middle shows calories.
     */
    private CircleView mainCircleView, leftCircleView, rightCircleView, middleCircleView;
    /**
     * Bundle key for authInProgress, so a recreated activity knows an OAuth resolution is already
     * on screen and does not launch a second one.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    /**
     * Set only when the service binding connects. It stays null on the fitness path, and
     * onActivityResult checks it before asking the service to drop its sensors.
     */
    private SensorEventService mSensorEventService;
    /**
     * True between onServiceConnected and onServiceDisconnected or onDestroy; guards unbindService
     * so an unbound connection is never released.
     */
    boolean mBound = false;
    private String quote;
    /**
     * End angle last pushed to the dashed progress circle; holds the raw percentage from
     * calculateProgress.
     */
    private int currentProgressEndAngle = 0;
    /**
     * Defaults to -90 and is replaced by the progress percentage in setupCircles whenever that
     * percentage is nonzero.
     */
    private int currentProgressStartAngle = -90;
    /**
     * Set just before a connection failure starts its resolution, and cleared when the
     * REQUEST_OAUTH result returns. While it is set, a further failure shows an error dialog
     * instead.
     */
    private boolean authInProgress = false;
    /**
     * The arrow animations run 500 ms each way, reverse and repeat forever, so the arrows swing
     * back and forth until cleared.
     */
    private int ANIMATION_DURATION = 500;
    private int ANIMATION_REPEAT_MODE = Animation.REVERSE;
    private final int ANIMATION_REPEAT_COUNT = Animation.INFINITE;
    private TrackingData mTrackingData;
    /**
     * In-memory step count. The sensor path sets it from the stored row plus one, and the fitness
     * path only ever raises it. setTrackingDataValues copies it into the row.
     */
    private long mCurrentSteps = 0;
    /**
     * Sum of non-still activity segment durations from the last fitness history read. It is saved
     * as the row's elapsed time and shown after each fitness read.
     */
    private long elapsedTimeInSeconds = 0; // in sec
    private DatabaseHelper mDatabaseHelper;
    /**
     * Static and public so other screens can reach the client. It is built in buildFitnessClient
     * and released in onDestroy only by the instance registered as its callbacks.
     */
    public static GoogleApiClient mApiClient;
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult.
     */
    private static final int REQUEST_OAUTH = 1;
    /**
     * Read only in showAd. While false and the app is not upgraded, returning from a share shows
     * an interstitial.
     */
    private boolean mWasKiipAlreadyShown = false;

    /**
     * Order matters here. The database helper must exist before the tracking row is read, and the
     * circle views must exist before setupAnimations calls updateView on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState != null) {
            // Restores the flag so that a rotation during the OAuth prompt does not start another
            // resolution when the client fails again.
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }
        // If the helper cannot be opened, the exception is printed and mDatabaseHelper stays null.
        try {
            mDatabaseHelper = new DatabaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs before checkTrackingData, so the circles are first built with no row: progress is
        // 0, time is 00:00 and distance comes from a step count of 0. onResume redraws them from
        // the loaded row.
        initializeItems();
        checkTipsScreenState();
        checkTrackingData();
        setupAnimations();
        // Picks the step source and may show a dialog. It can also build the fitness client, which
        // onStart then connects.
        startStepTracking();

        BitmapManager bitmapManager = new BitmapManager(this);
        // The three download tasks share one BitmapManager and this activity. The page and app
        // lists come from the base class, where apps is a static field.
        new DownloadBundlePagesAsyncTask().execute(bundlePages, 0, bitmapManager, this);

        new DownloadBannerImagesAsyncTask().execute(apps, 0, bitmapManager, this);

        new DownloadIconsAsyncTask().execute(bundlePages, apps, 0, bitmapManager, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The client exists here only if buildFitnessClient already ran, which happens in onCreate
        // on API 21 and below. Later builds connect it themselves from the permission callback.
        if (mApiClient != null) {
            mApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        // Re-registers the receivers and reloads today's row, so a date change starts a new row.
        // It then reapplies display settings that other screens may have changed: background,
        // goal, calorie circle, arrow animations and distance unit.
        super.onResume();
        registerBroadcastReceivers();
        checkTrackingData();
        if (mTrackingData != null) {
            updateTrackingDataView(calculateTrackingTime());
        }
        setBackgroundColor();
        setGoalSteps(mLayoutTrackingData, true);
        startCalorieTracking();
        setupAnimations();
        checkUnitChanges();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending-resolution flag alongside the rest of the instance state.
        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the latest row into preferences so other screens read current numbers while this
        // one is stopped.
        if (mTrackingData != null) {
            UtilsPreferences.setTrackingDataToSharedPreferences(this, "SHARED_TRACKING_DATA",
                    mTrackingData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogService.Log("ONSTOP", "called");
        // Releases the sensor service binding if one is live, so the service is not kept by a
        // destroyed activity.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        LogService.Log("ONDESTROY", "called");
        // Clearing the shown flag lets the next onCreate show the tips dialog again when the tips
        // setting is on.
        UtilsPreferences.setBooleanToSharedPreferences(this, "SHARED_TIPS_SCREEN_SHOWN", false);
        LogService.Log("TIPS", UtilsPreferences.getBooleanFromSharedPreferences(this,
                "SHARED_TIPS_SCREEN") + " DEST  " + !UtilsPreferences.getBooleanFromSharedPreferences(this,
                "SHARED_TIPS_SCREEN_SHOWN"));
        // Dropping the receivers here matches registerBroadcastReceivers in onResume.
        unRegisterBroadcastReceivers();
        // The static client holds this activity as its callbacks and data point listener; one
        // built by a newer instance is left to that one.
        if (mApiClient != null && mApiClient.isConnectionCallbacksRegistered(this)) {
            // The activity is removed as data point listener before disconnecting, and then the
            // static field is cleared so no screen keeps a client whose callbacks point to a
            // destroyed activity.
            Fitness.SensorsApi.remove(mApiClient, this);
            mApiClient.disconnect();
            mApiClient = null;
        }
    }

    /**
     * The first launch after install clears the first-install flag and skips tips. After that, the
     * dialog appears at most once per activity lifetime when the tips setting is on. Example:
     * setting on and shown flag false means the dialog shows and the flag becomes true until
     * onDestroy resets it.
     */
    private void checkTipsScreenState() {
        if (UtilsPreferences.getBooleanFromSharedPreferences(this, "SHARED_IS_FIRST_INSTALL")) {
            UtilsPreferences.setBooleanToSharedPreferences(this, "SHARED_IS_FIRST_INSTALL", false);
        } else {
            if (UtilsPreferences.getBooleanFromSharedPreferences(this, "SHARED_TIPS_SCREEN") &&
                    !UtilsPreferences.getBooleanFromSharedPreferences(this, "SHARED_TIPS_SCREEN_SHOWN")) {
                showTipsDialog();
                UtilsPreferences.setBooleanToSharedPreferences(this, "SHARED_TIPS_SCREEN_SHOWN", true);
            }
        }
    }

    /**
     * Runs on each resume so a unit change made on another screen shows at once. It replaces only
     * the unit label of the left circle; the distance value is recomputed in
     * updateTrackingDataView.
     */
    public void checkUnitChanges() {
        String measurementUnit;
        int measurement = UtilsPreferences.getIntFromSharedPreferences(this, "SHARED_DISTANCE");
        // Any value other than kilometres means miles.
        if (measurement == AppConfig.DISTANCE_KILOMETERS) {
            measurementUnit = getString(R.string.text_km);
        } else {
            measurementUnit = getString(R.string.text_mile).toLowerCase();
        }
        if (mLayoutLeftCircle != null) {
            TextView txtUnit = (TextView) mLayoutLeftCircle.findViewById(R.id.txt_item_unit);
            txtUnit.setText(measurementUnit);
        }
    }

    /**
     * Loads today's row with its step times or creates it, then mirrors it into preferences.
     */
    private void checkTrackingData() {
        // The lookup is keyed by the current date, so the first call after midnight finds no row
        // and creates a fresh one.
        mTrackingData = mDatabaseHelper.getTrackingDataByDate(Utils.getCurrentDate());
        if (mTrackingData != null) {
            mCurrentSteps = mTrackingData.getmSteps();
            mTrackingData.setTrackingTimes(mDatabaseHelper.getTrackingTimeListByTrackingId(
                    mTrackingData.getmId()));
        } else {
            mTrackingData = new TrackingData();
            mTrackingData.setmDate(Utils.getCurrentDate());
            // The id returned by the insert is narrowed to int and stored, so later updates and
            // step-time rows reference the right record.
            int trackingDataId = (int) mDatabaseHelper.addTrackingData(mTrackingData);
            mTrackingData.setmId(trackingDataId);
            // Writes the row back once its id is set, keeping database and object in step before
            // the preferences copy below.
            mDatabaseHelper.updateTrackingData(mTrackingData);
            mCurrentSteps = 0;
        }

        // Other screens read the day's data from this preference key, so it is refreshed whenever
        // the row is loaded.
        UtilsPreferences.setTrackingDataToSharedPreferences(this, "SHARED_TRACKING_DATA", mTrackingData);

    }

    private void initializeItems() {
        // Width is in pixels. On a 1080 px screen this is 90, so the main circle is 990 wide.
        int widthDivided = Utils.getDeviceWidth(this) / 12;
        TextView txtCurrentDate;
        RelativeLayout mLayoutContent;
        ImageView mImgSettings, mImgShareApp;

        txtCurrentDate = (TextView) findViewById(R.id.txt_current_date);
        txtCurrentDate.setText(Utils.getCurrentDateShortFormat());

        // Several layouts reuse the ids txt_item_value and txt_item_unit, so each label is looked
        // up inside its own parent layout.
        mLayoutTrackingData = (FrameLayout) findViewById(R.id.layout_tracking_data);
        mLayoutHideSharing = (RelativeLayout) findViewById(R.id.layout_hide_sharing);
        mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        mImgSettings = (ImageView) findViewById(R.id.img_settings);
        mImgShareApp = (ImageView) findViewById(R.id.img_share);

        mTxtTrackCalories = (TextView) findViewById(R.id.txt_track_calories);

        mTxtCurrentSteps = (TextView) mLayoutTrackingData.findViewById(R.id.txt_item_value);

        mLayoutMainCircle = (FrameLayout) findViewById(R.id.layout_main_circle);
        mLayoutTrackCaloriesCircle = (FrameLayout) findViewById(R.id.layout_track_calories_circle);
        mLayoutLeftCircle = (FrameLayout) findViewById(R.id.layout_left_circle);
        mLayoutRightCircle = (FrameLayout) findViewById(R.id.layout_right_circle);

        mLayoutMainCircle.setOnClickListener(this);

        mImgLeftArrow = (ImageView) mLayoutMainCircle.findViewById(R.id.img_left_arrow);
        mImgRightArrow = (ImageView) mLayoutMainCircle.findViewById(R.id.img_right_arrow);

        mTxtCurrentMinutes = (TextView) mLayoutRightCircle.findViewById(R.id.txt_item_value);
        mTxtCurrentMinutesUnit = (TextView) mLayoutRightCircle.findViewById(R.id.txt_item_unit);
        mTxtCurrentDistance = (TextView) mLayoutLeftCircle.findViewById(R.id.txt_item_value);
        mTxtCurrentCalories = (TextView) mLayoutTrackCaloriesCircle.findViewById(R.id.txt_item_value);


        mDashedSeekBarForReachedGoal = (DashedSeekBar)
                findViewById(R.id.dashed_seekbar_set_reached_goal);

        mDashedSeekBarForReachedGoal.setOnClickListener(this);

        // region Layout parameters for main circle
        RelativeLayout.LayoutParams mLayoutMainCircleParams =
                new RelativeLayout.LayoutParams(Utils.getDeviceWidth(this) - widthDivided,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutMainCircleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayoutMainCircleParams.addRule(RelativeLayout.BELOW, R.id.layout_header);
        mLayoutMainCircleParams.topMargin =
                (int) getResources().getDimension(R.dimen.margin_small);
        mLayoutMainCircle.setLayoutParams(mLayoutMainCircleParams);
        // endregion

        // region Layout parameters for all circles
        int widthDividedForCircle = (Utils.getDeviceWidth(this) / 10) * 3;
        int height = ((Utils.getDeviceWidth(this) / 10) * 3) / 3;

        // Clicking the circles container closes the share panel, as handled in onClick.
        FrameLayout mLayoutCircles = (FrameLayout) findViewById(R.id.layout_circles);
        mLayoutCircles.setOnClickListener(this);

        RelativeLayout.LayoutParams mLayoutCirclesParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, widthDividedForCircle + height);
        mLayoutCirclesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayoutCircles.setLayoutParams(mLayoutCirclesParams);
        mLayoutCircles.setOnClickListener(this);
        // endregion

        RelativeLayout.LayoutParams mLayoutLeftCircleParams =
                new RelativeLayout.LayoutParams(widthDividedForCircle,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutLeftCircleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLayoutLeftCircleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLayoutLeftCircle.setLayoutParams(mLayoutLeftCircleParams);

        RelativeLayout.LayoutParams mLayoutRightCircleParams =
                new RelativeLayout.LayoutParams(widthDividedForCircle,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutRightCircleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLayoutRightCircleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLayoutRightCircle.setLayoutParams(mLayoutRightCircleParams);

        RelativeLayout.LayoutParams mLayoutTrackCaloriesCircleParams =
                new RelativeLayout.LayoutParams(widthDividedForCircle,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutTrackCaloriesCircleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutTrackCaloriesCircleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayoutTrackCaloriesCircle.setLayoutParams(mLayoutTrackCaloriesCircleParams);

        // Set data for all circles
        setupCircles();

        setupSharingOptions();

        // All these views route to onClick, where their ids pick the action.
        mImgSettings.setOnClickListener(this);
        mImgShareApp.setOnClickListener(this);
        mTxtTrackCalories.setOnClickListener(this);
        mLayoutMainCircle.setOnClickListener(this);
        mLayoutContent.setOnClickListener(this);
        mLayoutHideSharing.setOnClickListener(this);
        // Only the steps label inside the tracking layout gets this listener, so only it opens the
        // goal page through the txt_item_value case. The small circles reuse that id but have no
        // listener.
        mLayoutTrackingData.findViewById(R.id.txt_item_value).setOnClickListener(this);


        mLayoutMainCircle.findViewById(R.id.txt_bottom_message).setOnClickListener(this);
        mLayoutMainCircle.findViewById(R.id.txt_top_message).setOnClickListener(this);

        mLayoutOpenHistory = (FrameLayout) findViewById(R.id.container);

        // Set listeners for swiping to open History Page
        mLayoutCircles.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
                startHistoryPage();
            }
        });

        mLayoutContent.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
                startHistoryPage();
            }
        });

        findViewById(R.id.layout_ads).setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
                startHistoryPage();
            }
        });

        mDashedSeekBarForReachedGoal.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
                startHistoryPage();
            }

            // Horizontal swipes on the goal bar open the goal page and drop the receivers; the
            // next onResume registers them again.
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                startSetGoalPage();
                unRegisterBroadcastReceivers();

            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                startSetGoalPage();
                unRegisterBroadcastReceivers();

            }
        });

        // At this point no row is loaded yet, so only the calorie circle's visibility is set; the
        // count is filled on resume.
        startCalorieTracking();

    }

    /**
     * Each list defines the rings one CircleView draws, each with its own size and rotation. The
     * main circle gets a single plain ring, and each small circle layers dotted, plain, dashed and
     * progress rings.
     */
    public void setupCircles() {
        ArrayList<CircleObject> listOfCircle = new ArrayList<>();

        listOfCircle.add(new CircleObject(CircleType.SIMPLE, CircleSize.BIG, CircleAnimation.NONE));
        CircleObject circleViewDashedProgress = new CircleObject(CircleType.DASH_PROGRESS,
                CircleSize.BIG, CircleAnimation.NONE);
        circleViewDashedProgress.setmStartAngle(-90);
        // calculateProgress also writes the goal and date into the row and saves it, and it is
        // evaluated up to three times in this method.
        circleViewDashedProgress.setmEndAngle(calculateProgress());
        CircleObject circleViewDashed = new CircleObject(CircleType.DASHED,
                CircleSize.BIG, CircleAnimation.NONE);
        // Example: at 40 percent the start angle becomes 40. At 0 it falls back to -90.
        if (calculateProgress() != 0) {
            currentProgressStartAngle = calculateProgress();
        } else {
            currentProgressStartAngle = -90;
        }
        circleViewDashed.setmStartAngle(currentProgressStartAngle);


        // Main Big circle
        mainCircleView = new CircleView(this, listOfCircle);

        setupData(mLayoutTrackingData, getString(R.string.text_steps), true, true);

        mLayoutMainCircle.addView(mainCircleView);

        // Left Small circle
        ArrayList<CircleObject> listOfLeftCircle = new ArrayList<>();
        listOfLeftCircle.add(new CircleObject(CircleType.DOTTED, CircleSize.SMALL,
                CircleAnimation.CLOCKWISE));
        listOfLeftCircle.add(new CircleObject(CircleType.SIMPLE, CircleSize.SMALL,
                CircleAnimation.NONE));
        listOfLeftCircle.add(new CircleObject(CircleType.DASHED, CircleSize.SMALL,
                CircleAnimation.COUNTERCLOCKWISE));

        String measurementUnit;
        // Kilometres when the stored setting matches, otherwise miles, the same rule as
        // checkUnitChanges.
        int measurement = UtilsPreferences.getIntFromSharedPreferences(this, "SHARED_DISTANCE");
        if (measurement == AppConfig.DISTANCE_KILOMETERS) {
            measurementUnit = getString(R.string.text_km);
        } else {
            measurementUnit = getString(R.string.text_mile);
        }

        leftCircleView = new CircleView(this, listOfLeftCircle);
        // Distance is derived from mCurrentSteps, which is 0 when this runs from onCreate, so the
        // first value shown is the distance for zero steps.
        setupSmallCircle(mLayoutLeftCircle, measurementUnit, String.valueOf(
                Utils.getStepsConvertedToEstimatedDistance(this, mCurrentSteps)));

        mLayoutLeftCircle.addView(leftCircleView);

        // Right Small circle
        ArrayList<CircleObject> listOfRightCircle = new ArrayList<>();
        listOfRightCircle.add(new CircleObject(CircleType.DOTTED, CircleSize.SMALL,
                CircleAnimation.CLOCKWISE));
        listOfRightCircle.add(new CircleObject(CircleType.SIMPLE, CircleSize.SMALL,
                CircleAnimation.NONE));
        listOfRightCircle.add(new CircleObject(CircleType.DASHED, CircleSize.SMALL,
                CircleAnimation.COUNTERCLOCKWISE));
        listOfRightCircle.add(new CircleObject(CircleType.DOT_PROGRESS, CircleSize.SMALL,
                CircleAnimation.CLOCKWISE));

        String measurementMinutes = getString(R.string.text_min);

        rightCircleView = new CircleView(this, listOfRightCircle);
        // calculateTrackingTime also sets the right circle's unit label to min or hr through
        // convertTrackingTimeInSecondsToHoursOrMinutes.
        setupSmallCircle(mLayoutRightCircle, measurementMinutes, calculateTrackingTime());

        mLayoutRightCircle.addView(rightCircleView);

        // Track Calories Right Small circle
        ArrayList<CircleObject> listOfTrackCaloriesCircle = new ArrayList<>();
        listOfTrackCaloriesCircle.add(new CircleObject(CircleType.DOTTED, CircleSize.SMALL,
                CircleAnimation.CLOCKWISE));
        listOfTrackCaloriesCircle.add(new CircleObject(CircleType.DASHED, CircleSize.SMALL,
                CircleAnimation.COUNTERCLOCKWISE));

        String measurementCalories = getString(R.string.text_cal);

        middleCircleView = new CircleView(this, listOfTrackCaloriesCircle);
        // Starts at 0; startCalorieTracking and updateTrackingDataView fill the real count when
        // tracking is enabled.
        setupSmallCircle(mLayoutTrackCaloriesCircle, measurementCalories,
                "0");

        mLayoutTrackCaloriesCircle.addView(middleCircleView);
    }

    public void setupSharingOptions() {
        mLayoutShare = (LinearLayout) findViewById(R.id.layout_share);
        ImageView imgShareOnFacebook = (ImageView) mLayoutShare.findViewById(R.id.img_share_facebook),
                imgShareOnTwitter = (ImageView) mLayoutShare.findViewById(R.id.img_share_twitter),
                imgShareOnInstagram = (ImageView) mLayoutShare.findViewById(R.id.img_share_instagram);

        // The base class styles the three share icons before their click handlers are attached.
        setSharingLayoutSkin(imgShareOnFacebook, imgShareOnTwitter, imgShareOnInstagram);

        imgShareOnFacebook.setOnClickListener(this);
        imgShareOnTwitter.setOnClickListener(this);
        imgShareOnInstagram.setOnClickListener(this);

    }

    /**
     * With the animation setting on, the left arrow slides between x offsets -5 and 20 and the
     * right arrow between 5 and -20, so they move in mirror image. With it off, both stop.
     */
    public void setupAnimations() {
        if (UtilsPreferences.getBooleanFromSharedPreferences(this, "SHARED_BACKGROUND_ANIMATION")) {
            TranslateAnimation leftArrowAnimation = new TranslateAnimation(-5, 20, 0, 0);
            leftArrowAnimation.setDuration(ANIMATION_DURATION);
            leftArrowAnimation.setRepeatCount(ANIMATION_REPEAT_COUNT);
            leftArrowAnimation.setRepeatMode(ANIMATION_REPEAT_MODE);
            mImgLeftArrow.startAnimation(leftArrowAnimation);

            TranslateAnimation rightArrowAnimation = new TranslateAnimation(5, -20, 0, 0);
            rightArrowAnimation.setDuration(ANIMATION_DURATION);
            rightArrowAnimation.setRepeatCount(ANIMATION_REPEAT_COUNT);
            rightArrowAnimation.setRepeatMode(ANIMATION_REPEAT_MODE);
            mImgRightArrow.startAnimation(rightArrowAnimation);
        } else {
            mImgLeftArrow.clearAnimation();
            mImgRightArrow.clearAnimation();
        }
        // The small circles are redrawn whichever branch ran, so this needs setupCircles to have
        // built them first.
        leftCircleView.updateView();
        rightCircleView.updateView();
        middleCircleView.updateView();
    }

    public void startStepTracking() {
        PackageManager packageManager = getPackageManager();
        // Fitness tracking is attempted only on API 19 or later, and only when the device reports
        // both a step detector and a step counter. Otherwise the dialog in the else branch is
        // shown and no step source is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {

            if (Utils.isGoogleFitInstalledOnDevice(this)) {
                // On API 22 and above the fitness client is built only after the permission result
                // reaches permissionManager. On API 21 it is built now and connected in onStart.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    PermissionUtils.checkGoogleFitPermission(this, permissionManager,
                            Constants.PERMISSION_REQUEST_CODE_GOOGLE_FIT);
                } else {
                    buildFitnessClient();
                }
            } else {
                // Without the fitness app the user can install it or decline. Declining falls back
                // to the bound sensor service.
                DialogUtils.showAlertDialogWithTwoButtons(this,
                        getString(R.string.alert_install_google_fit),
                        getString(R.string.text_install),
                        getString(R.string.text_cancel), new IAlertDialogManager() {
                            @Override
                            public void onPositiveButtonClicked() {
                                Utils.installGoogleFit(MainActivity.this);
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                                startTrackingUsingSensorEvent();
                            }
                        });
            }
        } else {
            DialogUtils.showAlertDialog(this,
                    getString(R.string.text_sensor_detector_title),
                    getString(R.string.alert_no_sensor_on_device),
                    getString(R.string.text_sensor_detector_button),
                    new IAlertDialogManager() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // The only button redraws the circles from the stored row; no tracking
                            // starts on this path.
                            reloadCircles();
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    });
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The step callbacks are attached
     * in onServiceConnected, not here.
     */
    public void startTrackingUsingSensorEvent() {
        bindService(new Intent(MainActivity.this, SensorEventService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the outcome of the fitness permission request, both from the check at startup and
     * from onRequestPermissionsResult.
     */
    public IPermissionManager permissionManager = new IPermissionManager() {
        @Override
        public void onPermissionGranted(boolean result) {
            buildFitnessClient();
            // A grant at the prompt comes after onStart, which connected no client.
            mApiClient.connect();
            // Redraws from the stored row at once rather than waiting for the first data point.
            reloadCircles();
        }

        @Override
        public void onPermissionDenied(boolean result) {
            // A denied permission falls back to counting with the bound sensor service.
            startTrackingUsingSensorEvent();
            reloadCircles();
        }
    };

    /**
     * Only builds the client. The connection starts in onStart, on a permission grant or after a
     * successful OAuth result.
     * The field is static, so other screens reach it; onDestroy releases it.
     */
    public void buildFitnessClient() {
        // Adds the sensors, history and recording APIs with two write scopes and makes this
        // activity the connection callback and failure listener. Each call replaces the static
        // client with a new, unconnected one.
        mApiClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.SENSORS_API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_share_facebook:
                // Each share button first stores the current row under a separate sharing key and
                // then starts its share.
                UtilsPreferences.setSharingTrackingDataToSharedPreferences(this,
                        "SHARED_SHARING_TRACKING_DATA", mTrackingData);
                // Only this share passes a permission manager, which comes from the base class.
                SocialMediaSharing.shareOnFacebook(this, shareOnFacebookStoragePermissionManager);
                break;
            case R.id.img_share_twitter:
                UtilsPreferences.setSharingTrackingDataToSharedPreferences(this,
                        "SHARED_SHARING_TRACKING_DATA", mTrackingData);
                SocialMediaSharing.shareOnTwitter(this);
                break;
            case R.id.img_share_instagram:
                UtilsPreferences.setSharingTrackingDataToSharedPreferences(this,
                        "SHARED_SHARING_TRACKING_DATA", mTrackingData);
                SocialMediaSharing.shareOnInstagram(this);
                break;
            case R.id.img_settings:
                startSettingsPage();
                break;
            case R.id.img_share:
                // Loads the last saved row into the base class's share field, shows the dim
                // overlay and slides the share panel in.
                trackingDataToShare = UtilsPreferences.getTrackingDataFromSharedPreferences(this,
                        "SHARED_TRACKING_DATA");
                mLayoutHideSharing.setVisibility(View.VISIBLE);
                startShareOptions(mLayoutShare);
                break;
            // The overlay, the content area and the circles all close the share panel the same
            // way.
            case R.id.layout_hide_sharing:
                hideSharingLayout(mLayoutShare);
                mLayoutHideSharing.setVisibility(View.GONE);
                break;
            case R.id.layout_content:
                hideSharingLayout(mLayoutShare);
                mLayoutHideSharing.setVisibility(View.GONE);
                break;
            case R.id.layout_circles:
                hideSharingLayout(mLayoutShare);
                mLayoutHideSharing.setVisibility(View.GONE);
                break;
            // Each route to the goal page drops the receivers first; onResume registers them again
            // on return.
            case R.id.txt_top_message:
                startSetGoalPage();
                unRegisterBroadcastReceivers();
                break;
            case R.id.txt_bottom_message:
                startSetGoalPage();
                unRegisterBroadcastReceivers();
                break;
            case R.id.txt_item_value:
                startSetGoalPage();
                unRegisterBroadcastReceivers();
                break;
            case R.id.txt_track_calories:
                // Only shows the upgrade prompt; it does not change the calorie preference itself.
                enableCalorieTracking();
                break;
            default:
                break;
        }
    }


    /**
     * Fills the value and unit labels of a small circle's inner layout.
     */
    public void setupSmallCircle(FrameLayout layout, String unit, String value) {

        FrameLayout layoutSmallTrackingData = (FrameLayout)
                layout.findViewById(R.id.layout_small_tracking_data);

        TextView txtValue = (TextView) layoutSmallTrackingData.findViewById(R.id.txt_item_value);
        txtValue.setText(value);

        TextView txtUnit = (TextView) layoutSmallTrackingData.findViewById(R.id.txt_item_unit);
        txtUnit.setText(unit);


    }

    public void enableCalorieTracking() {
        upgradeToProVersionWithBannerImage();
    }

    /**
     * The preference picks which of the two is shown. INVISIBLE rather than GONE keeps the hidden
     * view's space, so the layout does not shift when it toggles.
     */
    public void startCalorieTracking() {
        if (UtilsPreferences.getBooleanFromSharedPreferences(this,
                "SHARED_IS_CALORIE_TRACKING_ENABLED")) {
            mLayoutTrackCaloriesCircle.setVisibility(View.VISIBLE);
            mTxtTrackCalories.setVisibility(View.INVISIBLE);

            if (mTrackingData != null) {
                // Calories are derived from the row's stored steps, not from mCurrentSteps.
                String calories = String.valueOf(Utils.calculateCalorie(this, mTrackingData.getmSteps()));
                mTxtCurrentCalories.setText(calories);
            }
        } else {
            mLayoutTrackCaloriesCircle.setVisibility(View.INVISIBLE);
            mTxtTrackCalories.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws labels and progress from the current row without reloading it from the database.
     */
    private void reloadCircles() {
        if (mTrackingData != null) {
            updateTrackingDataView(calculateTrackingTime());
        }
        setGoalSteps(mLayoutTrackingData, true);
    }

    /**
     * Uses integer math and also sets the right circle's unit label as a side effect. Examples:
     * 125 s gives 02:05 min, and 3725 s gives 62 minutes, which is over 60, so 01:02 hr. Exactly
     * 3600 s gives 60 minutes, which is not over 60, so it shows 60:00 min.
     */
    public String convertTrackingTimeInSecondsToHoursOrMinutes(int seconds) {
        int min = seconds / 60;
        String duration;

        if (min > 60) {
            int hours = min / 60;
            int remainingMinutes = min % 60;
            duration = String.format("%02d", hours) + ":" + String.format("%02d", remainingMinutes);
            mTxtCurrentMinutesUnit.setText(getString(R.string.text_hr));
        } else {
            int remainingSeconds = seconds % 60;
            duration = String.format("%02d", min) + ":" + String.format("%02d", remainingSeconds);
            mTxtCurrentMinutesUnit.setText(getString(R.string.text_min));
        }
        return duration;
    }

    /**
     * Prefers the sum over stored step times, which the sensor path writes, and otherwise uses the
     * elapsed seconds saved by the fitness path. With no helper or no row it returns 00:00.
     */
    public String calculateTrackingTime() {
        int elapsedTime = 0;
        if (mDatabaseHelper != null && mTrackingData != null) {
            ArrayList<TrackingTime> mTrackingTimes =
                    mDatabaseHelper.getTrackingTimeListByTrackingId(mTrackingData.getmId());
            if (mTrackingTimes != null && mTrackingTimes.size() > 0) {
                elapsedTime = Utils.calculateTotalTrackingTime(mTrackingTimes);
            } else {
                elapsedTime = mTrackingData.getmElapsedTime();
            }
        }
        return convertTrackingTimeInSecondsToHoursOrMinutes(elapsedTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fitness permission code is handled here; other codes go only to the superclass.
        if (requestCode == Constants.PERMISSION_REQUEST_CODE_GOOGLE_FIT) {
            PermissionUtils.handleRequestPermissionsResult(requestCode, permissions,
                    grantResults, permissionManager);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OAUTH:
                // Cleared for any result, so a later connection failure may start a new
                // resolution.
                authInProgress = false;
                if (resultCode == RESULT_OK) {
                    // The guard avoids starting a second connection attempt if the client is
                    // already connecting or connected.
                    if (!mApiClient.isConnecting() && !mApiClient.isConnected()) {
                        mApiClient.connect();
                    }
                    if (mSensorEventService != null) {
                        // Once the user authorises, the bound sensor service, if any, is asked to
                        // unregister its sensors.
                        mSensorEventService.unRegisterSensors();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    LogService.Log("GoogleFit", "RESULT_CANCELED");
                    // Cancelling the sign-in falls back to the sensor service. Any other result
                    // code only clears the flag.
                    startTrackingUsingSensorEvent();
                }
                break;
            case SocialMediaSharing.REQUEST_CODE_SHARE:
                // Returned from sharing
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getString(R.string.alert_shared_successfully),
                            Toast.LENGTH_SHORT).show();
                }
                // The ad check runs whether or not the share succeeded.
                showAd();
                break;
            default:
                LogService.Log("GoogleFit", "requestCode NOT request_oauth");
                break;
        }
    }

    /**
     * No interstitial is shown once the upgraded flag is set.
     */
    private void showAd() {
        if (!mWasKiipAlreadyShown && !UtilsPreferences
                .getBooleanFromSharedPreferences(this, "SHARED_APP_UPGRADED")) {
            showAdMobInterstitial();
        }
    }

    /**
     * Method for Google Fit implementation
     */

    private void registerFitnessDataListener(DataSource dataSource, DataType dataType) {
        // Asks for a sample from this source every 3 seconds; each sample arrives in onDataPoint.
        SensorRequest request = new SensorRequest.Builder()
                .setDataSource(dataSource)
                .setDataType(dataType)
                .setSamplingRate(3, TimeUnit.SECONDS)
                .build();

        // The activity is the listener, which is why onDestroy removes it before disconnecting.
        // The callback only logs success.
        Fitness.SensorsApi.add(mApiClient, request, this)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(final Status status) {
                        if (status.isSuccess()) {
                            LogService.Log("GoogleFit", "SensorApi successfully added");
                        }
                    }
                });

        // Subscribes to activity segments so that the history read in
        // getGoogleFitStepDurationValue has segments to sum. Runs once per matching data source.
        Fitness.RecordingApi.subscribe(mApiClient, DataType.TYPE_ACTIVITY_SEGMENT)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            if (status.getStatusCode() == FitnessStatusCodes.SUCCESS_ALREADY_SUBSCRIBED) {
                                LogService.Log(TAG, "Existing subscription for activity detected.");
                            } else {
                                LogService.Log(TAG, "Successfully subscribed!");
                            }
                        } else {
                            LogService.Log(TAG, "There was a problem subscribing.");
                        }
                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Find raw data sources for cumulative step count
        DataSourcesRequest request = new DataSourcesRequest.Builder()
                .setDataTypes(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .setDataSourceTypes(DataSource.TYPE_RAW)
                .build();

        // Invoke the Sensors API with:
        // - The Google Fit instance
        // - The data source request
        ResultCallback<DataSourcesResult> dataSourcesCallback = new
                ResultCallback<DataSourcesResult>() {
                    @Override
                    public void onResult(DataSourcesResult dataSourcesResult) {
                        // Registers one sensor listener for each raw cumulative step source the
                        // connected client reports.
                        for (DataSource dataSource : dataSourcesResult.getDataSources()) {
                            if (DataType.TYPE_STEP_COUNT_CUMULATIVE.equals(dataSource.getDataType())) {
                                registerFitnessDataListener(dataSource, DataType.TYPE_STEP_COUNT_CUMULATIVE);
                            }
                        }
                    }
                };
        Fitness.SensorsApi.findDataSources(mApiClient, request).setResultCallback(dataSourcesCallback);
        // Also subscribes to activity samples; this call's result is not checked.
        Fitness.RecordingApi.subscribe(mApiClient, DataType.TYPE_ACTIVITY_SAMPLE);
    }


    /**
     * Nothing is reset here, so the views keep their last values while the client is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // On the first failure the flag is set before the resolution starts, and the result
        // returns through onActivityResult as REQUEST_OAUTH.
        if (!authInProgress) {
            try {
                authInProgress = true;
                connectionResult.startResolutionForResult(MainActivity.this, REQUEST_OAUTH);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, tracking falls back to the sensor
                // service and the flag stays set, so later failures show the error dialog.
                startTrackingUsingSensorEvent();
            }
        } else {
            LogService.Log("GoogleFit", "authInProgress");
            // Request code 0 is not matched in onActivityResult, so that dialog's result is only
            // logged.
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
                    this, 0).show();
        }
    }

    @Override
    public void onDataPoint(DataPoint dataPoint) {
        // The point's value is read but not used. Each field of the point only schedules a fresh
        // read of the day's totals, so a one-field step point starts one task.
        for (Field field : dataPoint.getDataType().getFields()) {

            dataPoint.getValue(field);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread, where AsyncTask.execute is expected to be called.
                    getGoogleFitDailyHistory();
                }
            });
        }
    }


    /**
     * Starts one background history read. Calls can overlap, and each task writes the same step
     * and time fields.
     */
    public void getGoogleFitDailyHistory() {
        new GetGoogleFitStepCountTask().execute();
    }

    /**
     * Runs the blocking history reads off the UI thread and updates the count and the row there.
     * It returns the row to onPostExecute, which redraws the views on the UI thread.
     */
    private class GetGoogleFitStepCountTask extends AsyncTask<Void, TrackingData, TrackingData> {
        @Override
        protected TrackingData doInBackground(Void... params) {

            // Read steps
            DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(mApiClient,
                    DataType.TYPE_STEP_COUNT_DELTA)
                    .await(1, TimeUnit.MINUTES);
            long startOfDay = Utils.getStartOfDayInMillis();
            long endOfDay = Utils.getEndOfDayInMillis();
            LogService.Log("START_END_DATE", startOfDay + " " + endOfDay);
            // The segment read covers today from start to end of day in milliseconds.
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .read(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setTimeRange(startOfDay, endOfDay, TimeUnit.MILLISECONDS)
                    .build();

            // Must run before setTrackingDataValues, because it sets elapsedTimeInSeconds, which
            // is then saved into the row.
            getGoogleFitStepDurationValue(readRequest);

            // An empty daily total, or none when the read failed, counts as 0 steps. The count only
            // ever moves up: if 5200 steps are already held and Fit reports 5000, 5200 stays.
            long total = result.getTotal() == null || result.getTotal().isEmpty() ? 0 : result.getTotal().getDataPoints()
                    .get(0).getValue(Field.FIELD_STEPS).asInt();
            if (total > mCurrentSteps) {
                mCurrentSteps = total;
            }

            // Reloads today's row, copies the new count and time into it, saves it and mirrors it
            // to preferences.
            setTrackingDataValues();

            return mTrackingData;
        }

        @Override
        protected void onPostExecute(TrackingData trackingData) {
            super.onPostExecute(trackingData);

            if (trackingData != null) {
                LogService.Log("TRACKING_DATA", trackingData.toString());
                // The time label here comes from the segment seconds just read, not from stored
                // step times as calculateTrackingTime would use.
                updateTrackingDataView(convertTrackingTimeInSecondsToHoursOrMinutes((int) elapsedTimeInSeconds));
            }
        }
    }

    /**
     * The percentage is used directly as the end angle. For example, 45 percent sets the end angle
     * to 45, and invalidate redraws the ring.
     */
    public void updateCircleProgress() {
        if (mainCircleView != null && mainCircleView.getCircleViewDashedProgress() != null) {
            currentProgressEndAngle = calculateProgress();

            mainCircleView.getCircleViewDashedProgress().setEndAngle(currentProgressEndAngle);
            mainCircleView.getCircleViewDashedProgress().invalidate();
            mainCircleView.getCircleViewDashedProgress().refreshDrawableState();

            LogService.Log("UPDATE", "update " +
                    mainCircleView.getCircleViewDashedProgress().getEndAngle());
        }
    }

    /**
     * Also writes the current goal and date into the row and saves it on every call. Integer
     * percent example: 3500 steps with a goal of 10000 gives 350000 / 10000 = 35. 12000 steps
     * gives 120, so the result can exceed 100. Without a row it returns 0.
     */
    public int calculateProgress() {
        int goalSteps = UtilsPreferences.getIntFromSharedPreferences
                (this, "SHARED_GOAL_STEPS_NUMBER");
        if (mTrackingData != null) {
            mTrackingData.setmStepsGoal(goalSteps);
            mTrackingData.setmDate(Utils.getCurrentDate());

            if (mDatabaseHelper != null) {
                mDatabaseHelper.updateTrackingData(mTrackingData);
            }

            int currentSteps = mTrackingData.getmSteps();

            int progressInPercents = (currentSteps * 100) / goalSteps;

            LogService.Log("CALCULATED_PROGRESS", currentSteps + " " + goalSteps + "  " +
                    progressInPercents);
            return progressInPercents;
        } else {
            return 0;
        }
    }


    /**
     * Called only from the task's background thread, because await blocks for up to a minute.
     */
    public void getGoogleFitStepDurationValue(DataReadRequest readRequest) {

        DataReadResult dataReadResult = Fitness.HistoryApi.readData(mApiClient, readRequest).await(1,
                TimeUnit.MINUTES);
        DataSet sessionDataSet = dataReadResult.getDataSet(DataType.TYPE_ACTIVITY_SEGMENT);
        // Reset before summing, so each read replaces the previous total rather than adding to it.
        elapsedTimeInSeconds = 0;
        LogService.Log(TAG, " ----------------------------");
        for (DataPoint dp : sessionDataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                int activityType = dp.getValue(field).asInt();
                // 3 is the "still" activity type
                if (activityType != 3) {
                    long tStart = dp.getStartTime(TimeUnit.SECONDS);
                    long tEnd = dp.getEndTime(TimeUnit.SECONDS);
                    elapsedTimeInSeconds += tEnd - tStart;
                    LogService.Log(TAG, "Read request:" + elapsedTimeInSeconds + "  "
                            + tStart + " .  " + tEnd);
                } else {
                    long tStart = dp.getStartTime(TimeUnit.SECONDS);
                    long tEnd = dp.getEndTime(TimeUnit.SECONDS);
                    LogService.Log(TAG, "Read request: STILL " + tStart + " " + tEnd);
                }
            }
        }
    }

    private void showTipsDialog() {
        // Reads the stored quote first; the dialog is configured either way but shown only when
        // that quote is non-empty.
        getTipsScreenData();
        FragmentManager fm = getSupportFragmentManager();
        TipsDialog tipsDialog = new TipsDialog();
        tipsDialog.setQuote(quote);
        tipsDialog.setApps(BaseActivity.apps);
        tipsDialog.setStyle(TipsDialog.STYLE_NORMAL, R.style.FullscreenDialog);
        if (quote != null && !quote.isEmpty()) {
            tipsDialog.show(fm, "fragment_tips");
        }
    }

    private void getTipsScreenData() {
        SharedPreferences sharedPreferences = this.getSharedPreferences
                (this.getString(R.string.PREFS), MODE_PRIVATE);
        // A missing quote yields an empty string, which suppresses the dialog.
        quote = sharedPreferences.getString("quote", "");
    }


    /**
     * Set pedometer step tracking data to Tracking Data object and save it to DB
     */
    public void setTrackingDataValues() {
        // Reloads by today's date on every call, so a date change starts a new row. Only the
        // fields set below carry over from memory.
        if (mDatabaseHelper != null) {
            mTrackingData = mDatabaseHelper.getTrackingDataByDate(Utils.getCurrentDate());
        }

        // Also covers a failed lookup, so mTrackingData is never null after this block.
        if (mTrackingData == null) {
            mTrackingData = new TrackingData();
            mTrackingData.setmDate(Utils.getCurrentDate());
            int trackingDataId = (int) mDatabaseHelper.addTrackingData(mTrackingData);
            mTrackingData.setmId(trackingDataId);
        }

        // The in-memory count overwrites the stored steps, narrowed to int.
        mTrackingData.setmSteps((int) mCurrentSteps);

        mTrackingData.setmDate(Utils.getCurrentDate());
        mTrackingData.setmStepsGoal(UtilsPreferences.getIntFromSharedPreferences
                (this, "SHARED_GOAL_STEPS_NUMBER"));

        mTrackingData.setmTimestamp(Utils.getCurrentTimestamp());
        // Saves the seconds from the last fitness read; the sensor path never changes this field.
        mTrackingData.setmElapsedTime((int) elapsedTimeInSeconds);
        // The database write comes first, then the preferences mirror, so both hold the same
        // values.
        mDatabaseHelper.updateTrackingData(mTrackingData);

        UtilsPreferences.setTrackingDataToSharedPreferences(this, "SHARED_TRACKING_DATA",
                mTrackingData);
    }

    /**
     * Does nothing without a row. The time string comes from the caller, so each path passes its
     * own measure of active time.
     */
    public void updateTrackingDataView(String currentTime) {
        if (mTrackingData != null) {
            mTxtCurrentSteps.setText(Integer.toString(mTrackingData.getmSteps()));

            double currentDistance =
                    Utils.getStepsConvertedToEstimatedDistance(this, mTrackingData.getmSteps());
            // Two decimals in the default locale, so 3.456 shows as 3.46, and some locales use a
            // comma as separator.
            mTxtCurrentDistance.setText(String.format("%.2f", currentDistance));

            if (UtilsPreferences.getBooleanFromSharedPreferences(this,
                    "SHARED_IS_CALORIE_TRACKING_ENABLED")) {
                int calories = Utils.calculateCalorie(this, mTrackingData.getmSteps());
                // Calories are recomputed only while the calorie setting is on; otherwise the
                // label keeps its last text.
                mTxtCurrentCalories.setText(String.valueOf(calories));
            }
            mTxtCurrentMinutes.setText(currentTime);


            updateCircleProgress();

            // Compares mCurrentSteps, not the row's steps, against the goal. Reaching the goal
            // pins the bar at 100; otherwise it shows calculateProgress, which also saves the row
            // again.
            if (mCurrentSteps >= UtilsPreferences.getIntFromSharedPreferences
                    (this, "SHARED_GOAL_STEPS_NUMBER")) {
                mDashedSeekBarForReachedGoal.setProgress(100);
            } else {
                mDashedSeekBarForReachedGoal.setProgress(calculateProgress());
            }

        }
    }

    /**
     * Sensor event callbacks
     */

    public IOnSensorEventCallbacks onSensorEventCallbacks = new IOnSensorEventCallbacks() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            float[] values = event.values;
            int value =
                    -1;
            if (values.length > 0) {
                value = (int) values[0];
            }
            if (sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                // Re-reads the stored row on each event, so the count continues from the database
                // rather than from memory.
                mTrackingData = mDatabaseHelper.getTrackingDataByDate(Utils.getCurrentDate());
                UtilsPreferences.setTrackingDataToSharedPreferences(MainActivity.this, "SHARED_TRACKING_DATA", mTrackingData);
                if (mTrackingData != null) {
                    mCurrentSteps = mTrackingData.getmSteps();
                    mCurrentSteps++;
                } else {
                    // With no row for today yet, the event's first value is used; a step detector
                    // reports 1.0 per step, so counting starts at 1.
                    mCurrentSteps = value;
                }

                // Timestamp of the step event
                long currentTimestamp = event.timestamp;

                // Creates today's row if it is still missing, so mTrackingData is non-null for the
                // step-time lines below.
                setTrackingDataValues();

                TrackingTime currentTrackingTime = new TrackingTime();
                // Links the step time to the row's id so calculateTrackingTime can find it.
                currentTrackingTime.setmStepId(mTrackingData.getmId());
                currentTrackingTime.setmStepTimestamp(String.valueOf(currentTimestamp));
                // Save tracking time to the DB
                mDatabaseHelper.addTrackingTime(currentTrackingTime);
                // Update tracking data in DB with tracking times
                mTrackingData.setTrackingTimes(mDatabaseHelper.getTrackingTimeListByTrackingId
                        (mTrackingData.getmId()));

                // After the step's time is stored, so the active time counts this step too.
                updateTrackingDataView(calculateTrackingTime());
            }
        }
    };


    /**
     * Bridges the sensor service to this activity once bindService succeeds.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            // The service's binder is assumed to be its SensorChangedBinder; the cast relies on
            // that.
            SensorEventService.SensorChangedBinder binder =
                    (SensorEventService.SensorChangedBinder) service;
            mSensorEventService = binder.getService();
            mBound = true;

            // From here on the service's sensor events reach onSensorEventCallbacks.
            mSensorEventService.setCallbacks(onSensorEventCallbacks);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; the service reference and its callbacks are left as they
            // were.
            mBound = false;
        }
    };


    /**
     * Paired with unRegisterBroadcastReceivers in onDestroy and before opening the goal page, so
     * returning through onResume registers them again. Any earlier registration is dropped first,
     * so each resume leaves one registration of each receiver.
     */
    public void registerBroadcastReceivers() {
        unRegisterBroadcastReceivers();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateViewBroadcastReceiver,
                new IntentFilter("updateViewBroadcastReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(restorePurchasesBroadcastReceiver,
                new IntentFilter("restorePurchasesBroadcastReceiver"));
    }

    /**
     * Called repeatedly from onDestroy, onResume and each route to the goal page.
     * LocalBroadcastManager ignores a receiver that is not registered.
     */
    public void unRegisterBroadcastReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateViewBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restorePurchasesBroadcastReceiver);
    }

    /**
     * Listens for the action string in its filter and hands it to the base class's calorie upgrade
     * handler.
     */
    public BroadcastReceiver updateViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            upgradingTrackCalories();
        }
    };

    /**
     * Listens for its own action string and runs the base class's purchase restore.
     */
    public BroadcastReceiver restorePurchasesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           restorePurchases();
        }
    };

}
