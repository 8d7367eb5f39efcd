/*
 * Shows the user's past tracking days in a three-column grid and lets them share a chosen day. The
 * days come from the local database, or, when a stored flag asks for it, a background task first
 * imports the last 30 days of hourly Google Fit step totals into that database and then reloads
 * from it. The import uses the static client held by MainActivity; if that client is not
 * connected, a connect is requested and a reload icon is shown so the user can retry. Tapping a
 * day stores it for sharing and opens the share overlay, and a returning share triggers the ad
 * check. The close button and a downward swipe both play a slide-down animation and finish the
 * activity after 400 ms.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.adapter.HistoryAdapter;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.interfaces.IOnItemClickManager;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.LoadingDialog;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.OnSwipeTouchListener;
import com.cytelix.pedometer.reboot.free.utils.SocialMediaSharing;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TAG_HISTORY";
    /**
     * Column count passed to the GridLayoutManager, so items fill rows of three.
     */
    private static final int NUMBER_OF_ITEMS_IN_ONE_ROW = 3;

    /**
     * Negative because importGoogleFitHistory adds it to today's calendar date to step back 30
     * days.
     */
    private static final int NUMBER_OF_RESTORED_DAYS_FROM_HISTORY = -30;

    /**
     * Replaced by a new list on each load rather than filled in place; the adapter only sees the
     * new list through updateHistoryData.
     */
    private ArrayList<TrackingData> mTrackingDataArrayList = new ArrayList<>();
    private RecyclerView mRecyclerViewHistory;
    private HistoryAdapter mHistoryAdapter;

    private RelativeLayout mLayoutSharing;

    private LinearLayout mLayoutShare, mLayoutHistory;
    private RelativeLayout mLayoutContainer;
    private ImageView mImgReloadHistory;
    /**
     * Only read by showAd, where true suppresses the interstitial; nothing shown here sets it.
     */
    private boolean mWasKiipAlreadyShown = false;
    /**
     * Groups imported hourly points into one TrackingData per day, keyed by the localized date
     * string of each point's start. It is cleared only in onCreate, so a second import in the same
     * activity adds onto the rows already in the map.
     */
    private TreeMap<String, TrackingData> mTrackingHistoryMap = new TreeMap<>();
    /**
     * Stays null if the constructor throws IOException, and every later database call would then
     * throw a NullPointerException.
     */
    private DatabaseHelper mDatabaseHelper;

    private boolean closeWithAnimation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        try {
            mDatabaseHelper = new DatabaseHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must run before reloadHistoryData, because loading uses the adapter and the reload icon
        // created here.
        initializeItems();

        mTrackingHistoryMap.clear();

        reloadHistoryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecyclerViewHistory.setAdapter(mHistoryAdapter);
    }

    public void initializeItems() {

        // Built around the list as it is now; later loads swap the field for a new list and push
        // it through updateHistoryData.
        mHistoryAdapter = new HistoryAdapter(this, mTrackingDataArrayList,
                historyItemClickManager);
        mRecyclerViewHistory = findViewById(R.id.recycler_view_history);
        mRecyclerViewHistory.setLayoutManager(new GridLayoutManager(this,
                NUMBER_OF_ITEMS_IN_ONE_ROW));

        findViewById(R.id.img_close).setOnClickListener(this);

        mImgReloadHistory = findViewById(R.id.img_reload_history);
        mImgReloadHistory.setOnClickListener(this);

        mLayoutContainer = findViewById(R.id.history_container);
        mLayoutContainer.setOnClickListener(this);

        mLayoutHistory = findViewById(R.id.layout_history);
        mLayoutHistory.setVisibility(View.VISIBLE);

        mLayoutSharing = findViewById(R.id.layout_sharing);
        mLayoutSharing.setOnClickListener(this);

        // The same swipe handler is put on both layouts, so a downward swipe over either one
        // closes the screen.
        findViewById(R.id.layout_history_container).setOnTouchListener(new OnSwipeTouchListener(HistoryActivity.this) {
            public void onSwipeBottom() {
                closeWithAnimation = true;
                closeScreen();
            }
        });

        mLayoutHistory.setOnTouchListener(new OnSwipeTouchListener(HistoryActivity.this) {
            public void onSwipeBottom() {
                closeWithAnimation = true;
                closeScreen();
            }
        });

        setBackgroundColor();

        setupSharingOptions();
    }

    public void setupSharingOptions() {
        mLayoutShare = findViewById(R.id.layout_share);
        ImageView imgFacebook = mLayoutShare.findViewById(R.id.img_share_facebook);
        ImageView imgTwitter = mLayoutShare.findViewById(R.id.img_share_twitter);
        ImageView imgInstagram = mLayoutShare.findViewById(R.id.img_share_instagram);
        setSharingLayoutSkin(imgFacebook, imgTwitter, imgInstagram);

        imgFacebook.setOnClickListener(this);

        imgTwitter.setOnClickListener(this);

        imgInstagram.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                closeWithAnimation = false;
                closeScreen();
                break;
            case R.id.img_reload_history:
                reloadHistoryData();
                break;
            case R.id.img_share_facebook:
                SocialMediaSharing.shareOnFacebook(this, shareOnFacebookStoragePermissionManager);
                break;
            case R.id.img_share_instagram:
                SocialMediaSharing.shareOnInstagram(this);
                break;
            case R.id.img_share_twitter:
                SocialMediaSharing.shareOnTwitter(this);
                break;
            // Tapping the dimmed sharing overlay hides the share panel and then the overlay
            // itself.
            case R.id.layout_sharing:
                hideSharingLayout(mLayoutShare);
                mLayoutSharing.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A stored preference flag chooses the data source. When it is set, the history is imported
     * from Google Fit; otherwise it is read from the local database. ImportGoogleFitHistoryTask clears
     * the flag after an import.
     */
    public void reloadHistoryData() {
        if (UtilsPreferences.getBooleanFromSharedPreferences(this, "SHARED_RELOAD_HISTORY")) {
            getGoogleFitDataHistory();
        } else {
            getTrackingHistory();
        }
    }

    public void closeScreen() {

        // The 400 ms delay below lets the slide-down play before the layout is hidden and the
        // activity finishes.
        mImgReloadHistory.setVisibility(View.GONE);

        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLayoutHistory.startAnimation(slideDown);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutHistory.setVisibility(View.GONE);
                finish();
            }
        }, 400);
    }

    /**
     * Sets the background color
     */
    @Override
    public void setBackgroundColor() {
        // Stored values other than orange and green leave the container's background unchanged.
        int backgroundColor = UtilsPreferences.getIntFromSharedPreferences(this,
                "SHARED_BACKGROUND_COLOR");
        switch (backgroundColor) {
            case AppConfig.BACKGROUND_COLOR_ORANGE:
                mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
                break;
            case AppConfig.BACKGROUND_COLOR_GREEN:
                mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                break;
        }
    }

    public void getTrackingHistory() {
        // Loads history rows for the current date from the database, then attaches each row's
        // tracking times by its id before handing the list to the adapter.
        mTrackingDataArrayList =
                mDatabaseHelper.getHistoryTrackingData(Utils.getCurrentDate());
        for (TrackingData trackingData : mTrackingDataArrayList) {
            trackingData.setTrackingTimes(
                    mDatabaseHelper.getTrackingTimeListByTrackingId(trackingData.getmId()));
        }
        updateHistoryData();
    }

    public void updateHistoryData() {
        // Reverses the list in place, so the adapter shows the rows in the opposite order from the
        // one the database returned.
        Collections.reverse(mTrackingDataArrayList);
        mHistoryAdapter.updateHistoryData(mTrackingDataArrayList);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public int calculateElapsedTime(long startTime, long endTime) {

        // Reads activity segments over the given millisecond range and sums the durations, in
        // seconds, of every segment whose value is not 3.
        GoogleApiClient googleApiClient = MainActivity.mApiClient;
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(googleApiClient, readRequest).await(1, TimeUnit.MINUTES);
        DataSet dataSet = dataReadResult.getDataSet(DataType.TYPE_ACTIVITY_SEGMENT);
        dumpDataSet(dataSet);

        int totalTime = 0;
        for (DataPoint dp : dataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                int activity = dp.getValue(field).asInt();
                if (activity != 3) {
                    long start = dp.getStartTime(TimeUnit.SECONDS);
                    long end = dp.getEndTime(TimeUnit.SECONDS);
                    // For example, a segment from 10:00:00 to 10:05:00 adds 300 to the total.
                    totalTime = totalTime + (int) (end - start);
                }
            }
        }
        return totalTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a share, the ad check runs whatever the result was. The success toast appears
        // only when the result is RESULT_OK.
        if (requestCode == SocialMediaSharing.REQUEST_CODE_SHARE) {
            showAd();
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, getString(R.string.alert_shared_successfully),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The interstitial is shown only when the flag above is false and the stored upgrade flag is
     * not set.
     */
    private void showAd() {
        if (!mWasKiipAlreadyShown &&
                !UtilsPreferences.getBooleanFromSharedPreferences(this,
                        "SHARED_APP_UPGRADED")) {
            showAdMobInterstitial();
        }
    }

    /**
     * Reads the hourly step counts of the last days from Google Fit and stores them per day
     */
    private void importGoogleFitHistory() {
        GoogleApiClient googleApiClient = MainActivity.mApiClient;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // For example, run at 15:20 on a given day, the range starts at 15:20 thirty days earlier,
        // so the first day is only partly covered.
        long endTime = cal.getTimeInMillis();
        cal.add(java.util.Calendar.DAY_OF_MONTH, NUMBER_OF_RESTORED_DAYS_FROM_HISTORY);
        long startTime = cal.getTimeInMillis();

        // Rows are dated as the app dates today's row (Utils.getCurrentDate): yyyyMMdd, so today's
        // imported hours are left out of the history like today's row.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

        // Step deltas are aggregated into one-hour buckets, so each data point below covers about
        // an hour.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

        // Blocks for up to one minute; it runs on the task's worker thread.
        DataReadResult dataReadResult =
                Fitness.HistoryApi.readData(googleApiClient, readRequest).await(1, TimeUnit.MINUTES);

        if (dataReadResult.getBuckets().size() > 0) {
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    // The default-locale medium date format gives all points of one calendar day
                    // the same key.
                    DateFormat dayKeyFormat = SimpleDateFormat.getDateInstance();
                    for (DataPoint dp : dataSet.getDataPoints()) {
                        LogService.Log("GOOGLE_FIT_HISTORY_DATA", "Data point:");
                        LogService.Log("GOOGLE_FIT_HISTORY_DATA", "\tType: " + dp.getDataType().getName());
                        LogService.Log("GOOGLE_FIT_HISTORY_DATA", "\tStart: "
                                + SimpleDateFormat.getDateTimeInstance().format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                        LogService.Log("GOOGLE_FIT_HISTORY_DATA", "\tEnd: "
                                + SimpleDateFormat.getDateTimeInstance().format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                        TrackingData trackingData;
                        for (Field field : dp.getDataType().getFields()) {

                            LogService.Log("GOOGLE_FIT_HISTORY_DATA", "\tField: " + field.getName()
                                    + " Value: " + dp.getValue(field));

                            if (mTrackingHistoryMap.containsKey(
                                    dayKeyFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)))) {
                                trackingData = mTrackingHistoryMap.get(
                                        dayKeyFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                            } else {
                                // A new day is inserted into the database first, so it has an id
                                // that the updates below can target; the returned long id is cast
                                // to int.
                                trackingData = new TrackingData();

                                trackingData.setmId((int)
                                        mDatabaseHelper.addTrackingData(trackingData));
                                trackingData.setmStepsGoal(AppConfig.DEFAULT_STEPS_NUMBER);
                                // The timestamp, in seconds, and the date come from the first
                                // point seen for that day.
                                trackingData.setmTimestamp(
                                        String.valueOf(dp.getStartTime(TimeUnit.SECONDS)));
                                trackingData.setmDate(
                                        dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                            }

                            // Adds each hour's step count to the day's total; for example, hours
                            // of 100, 250 and 50 steps give 400.
                            if (field.getName().equals("steps")) {
                                trackingData.setmSteps(trackingData.getmSteps() +
                                        dp.getValue(Field.FIELD_STEPS).asInt());
                            }

                            // Adds each point's length once per field, so a day with three hourly
                            // points whose only field is steps gains 10800 seconds.
                            trackingData.setmElapsedTime(trackingData.getmElapsedTime() + (int) (
                                    dp.getEndTime(TimeUnit.SECONDS) - dp.getStartTime(TimeUnit.SECONDS)));

                            // The row is written back after every field, and the map keeps the
                            // same object for the next hour of that day.
                            mDatabaseHelper.updateTrackingData(trackingData);
                            mTrackingHistoryMap.put(dayKeyFormat.format(
                                    dp.getStartTime(TimeUnit.MILLISECONDS)), trackingData);
                        }
                    }
                }
            }
        }
    }

    public void getGoogleFitDataHistory() {
        // Imports only with a connected client. An unconnected client gets a connect request and
        // the reload icon, and the stored flag stays set, so tapping the icon tries the import
        // again. A null client falls back to the local database.
        if (MainActivity.mApiClient != null) {
            if (MainActivity.mApiClient.isConnected()) {
                new ImportGoogleFitHistoryTask().execute();
                if (mImgReloadHistory != null) {
                    mImgReloadHistory.setVisibility(View.GONE);
                }
            } else {
                MainActivity.mApiClient.connect();

                if (mImgReloadHistory != null) {
                    mImgReloadHistory.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mTrackingDataArrayList = mDatabaseHelper.getHistoryTrackingData(Utils.getCurrentDate());
            for (TrackingData trackingData : mTrackingDataArrayList) {
                trackingData.setTrackingTimes(
                        mDatabaseHelper.getTrackingTimeListByTrackingId(trackingData.getmId()));
            }
            updateHistoryData();
        }
    }

    /**
     * Initialized with the instance, before onCreate, so it is already set when initializeItems
     * passes it to the adapter.
     */
    public IOnItemClickManager historyItemClickManager = new IOnItemClickManager() {
        @Override
        public void onItemClick(Object object) {
            // The chosen day is kept both in a static field on BaseActivity and in preferences,
            // where the sharing code can read it.
            BaseActivity.trackingDataToShare = ((TrackingData) object);
            UtilsPreferences.setSharingTrackingDataToSharedPreferences(
                    HistoryActivity.this, "SHARED_SHARING_TRACKING_DATA", trackingDataToShare);
            startShareOptions(mLayoutShare);
            mLayoutSharing.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs the blocking Google Fit import off the main thread, with a loading dialog shown from
     * start to finish.
     */
    private class ImportGoogleFitHistoryTask extends AsyncTask<Void, Void, Void> {

        private LoadingDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog(HistoryActivity.this, null);
            if (loadingDialog != null) {
                loadingDialog.showLoadingDialog(HistoryActivity.this);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            importGoogleFitHistory();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mImgReloadHistory.setVisibility(View.GONE);
            // Clears the reload flag even when the import found no buckets, so later reloads read
            // the local database.
            UtilsPreferences.setBooleanToSharedPreferences(
                    HistoryActivity.this, "SHARED_RELOAD_HISTORY", false);
            loadingDialog.hideLoadingDialog(HistoryActivity.this);
            // Reloads from the database so the grid shows the rows the import has just written.
            mTrackingDataArrayList = mDatabaseHelper.getHistoryTrackingData(Utils.getCurrentDate());
            for (TrackingData trackingData : mTrackingDataArrayList) {
                trackingData.setTrackingTimes(
                        mDatabaseHelper.getTrackingTimeListByTrackingId(trackingData.getmId()));
            }
            updateHistoryData();
        }
    }

    private static void dumpDataSet(DataSet dataSet) {
    }

}
