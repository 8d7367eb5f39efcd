/*
 * Shows a splash screen, records first-start state and badge counts, then opens the next screen
 * after three seconds. With a network connection it first runs LoadingTask. That task downloads
 * and parses a plist in the background, picks a random tip and quote, builds the more-apps lists
 * and badge count, and starts image download tasks on the UI thread. onPostExecute saves the tip
 * and quote only when parsing succeeded and always calls startApplication. startApplication picks
 * the introduction or MainActivity and finishes the splash.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.more_apps.MoreAppsManager;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsBadge;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsMoreApps;
import com.cytelix.pedometer.reboot.free.plistparser.Array;
import com.cytelix.pedometer.reboot.free.plistparser.Dict;
import com.cytelix.pedometer.reboot.free.plistparser.MyString;
import com.cytelix.pedometer.reboot.free.plistparser.PList;
import com.cytelix.pedometer.reboot.free.plistparser.PListXMLHandler;
import com.cytelix.pedometer.reboot.free.plistparser.PListXMLParser;
import com.cytelix.pedometer.reboot.free.tasks.DownloadBannerImagesAsyncTask;
import com.cytelix.pedometer.reboot.free.tasks.DownloadBundlePagesAsyncTask;
import com.cytelix.pedometer.reboot.free.tasks.DownloadIconsAsyncTask;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

public class SplashActivity extends BaseActivity{

    /**
     * Preferences file named by R.string.PREFS; onPostExecute writes the tip and quote here.
     */
    private SharedPreferences preferences;

    private String tip = "";
    private String quote = "";

    /**
     * A separate preferences file that holds only the app_first_start flag read and written below.
     */
    private String SHARED_PREF_UTILS = "shared_pref_utils";

    /**
     * Created on the main thread, so the delayed runnable runs there too, which is where
     * AsyncTask.execute has to be called.
     */
    private final Handler mSplashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences = getSharedPreferences(getString(R.string.PREFS), MODE_PRIVATE);

        setBackgroundColor();

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        LogService.Log("DEVCIE_ID", android_id);

        /**
         * Show the red alert of the more apps button on every start except the first one
         */
        if(!appFirstStart(SplashActivity.this)){
            // Reached on every launch after the first, because appFirstStart stays true until
            // saveAppFirstStart stores false.
            LogService.Log("ALERT", "YES");
            UtilsPreferences.setBooleanToSharedPreferences(SplashActivity.this, "SHARED_SHOW_MORE_APPS_RED_BUBBLE_ALERT", true);
        } else {
            LogService.Log("ALERT", "NO");
            // First launch only: stores false so later launches take the branch above, sets the
            // bubble flag to false and clears the badge.
            saveAppFirstStart(SplashActivity.this);
            UtilsPreferences.setBooleanToSharedPreferences(SplashActivity.this, "SHARED_SHOW_MORE_APPS_RED_BUBBLE_ALERT", false);
            UtilsBadge.clearBadge(SplashActivity.this);
        }
        // Runs on both branches; LoadingTask may later replace this zero with the count of new
        // apps and pages.
        UtilsBadge.setBadge(SplashActivity.this, 0);

        /**
         * Log the key hash of the package signatures
         */
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "your.package", PackageManager.GET_SIGNATURES);
            // Each signature is hashed with the SHA message digest and logged in Base64. Both
            // exceptions are swallowed, so the splash continues either way.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        /**
         * Show splash screen for 3 seconds
         */
        mSplashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With no connection the plist step is skipped, and the stored tip and quote are
                // left as they were.
                if (Utils.hasNetworkConnection(getBaseContext())) {
                    new LoadingTask().execute();
                } else {
                    startApplication();
                }
            }

        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 3 s are up opens no further screen.
        mSplashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Method starts main activity
     */

    public void startApplication() {
        Intent intent = null;

        if (UtilsPreferences.getBooleanFromSharedPreferences(this, "SHARED_IS_FIRST_INSTALL")) {
            intent = new Intent(this, ShowIntroductionActivity.class);
            intent.putExtra("IS_FIRST_INSTALL", true);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }

    /**
     * Saving first start state in shared preferences
     * @param context context
     */
    private void saveAppFirstStart(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_UTILS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so appFirstStart returns false from the next read on.
        editor.putBoolean("app_first_start", false);

        // Commit the edits!
        editor.commit();
    }
    /**
     * Getting first start state from shared preferences
     * @param context context
     */
    private boolean appFirstStart(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_UTILS, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, which is the case on the first
        // launch.
        return settings.getBoolean("app_first_start", true);
    }

    /**
     * AsyncTask for downloading plist file from server
     */
    public class LoadingTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // A null response skips parsing and returns false, so the stored tip and quote stay.
            String moreAppsPlistFileContent = UtilsMoreApps.requestMoreAppsPlist(SplashActivity.this);

            if (moreAppsPlistFileContent != null) {
                try {
                    PListXMLParser parser = new PListXMLParser();
                    parser.setHandler(new PListXMLHandler());
                    parser.parse(moreAppsPlistFileContent);
                    PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();

                    /**
                     * Get random tip and quote
                     */

                    Random rand = new Random();
                    Array tipsArray = ((Dict) actualPList.getRootElement()).getConfigurationArray("tips");
                    // nextInt(size) picks an index from 0 to size-1, e.g. 0 to 4 for five tips. An
                    // empty array makes nextInt throw, and the catch below turns that into false.
                    int tipIndex = rand.nextInt(tipsArray.size());
                    tip = ((MyString) tipsArray.get(tipIndex)).getValue();

                    Array quotesArray = ((Dict) actualPList.getRootElement()).getConfigurationArray("quotes");
                    int quoteIndex = rand.nextInt(quotesArray.size());
                    quote = ((MyString) quotesArray.get(quoteIndex)).getValue();

                    /**
                     * Get apps and bundles from plist
                     */
                    apps = new ArrayList<>();
                    bundlePages = new ArrayList<>();

                    // apps and bundlePages are replaced with the manager's lists below, so the
                    // empty lists only remain if a later step throws.
                    Array appsArray = ((Dict) actualPList.getRootElement()).getConfigurationArray("apps");
                    Array bundlesArray = ((Dict) actualPList.getRootElement()).getConfigurationArray("bundles");

                    MoreAppsManager moreAppsManager = new MoreAppsManager(SplashActivity.this, appsArray, bundlesArray);

                    apps = moreAppsManager.getApps();
                    bundlePages = moreAppsManager.getBundlePages();

                    // The badge count is new apps plus new pages, e.g. 2 new apps and 1 new page
                    // give 3.
                    MORE_APPS_ALERTS_COUNT = moreAppsManager.getNewAppsCount() + moreAppsManager.getNewPagesCount();

                    UtilsBadge.setBadge(SplashActivity.this, MORE_APPS_ALERTS_COUNT);

                    // The download tasks are started on the UI thread. All three share one
                    // BitmapManager, and the icon task receives both lists.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapManager bitmapManager = new BitmapManager(SplashActivity.this);

                            new DownloadBundlePagesAsyncTask().execute(bundlePages, 0, bitmapManager, SplashActivity.this);

                            new DownloadBannerImagesAsyncTask().execute(apps, 0, bitmapManager, SplashActivity.this);

                            new DownloadIconsAsyncTask().execute(bundlePages, apps, 0, bitmapManager, SplashActivity.this);
                        }
                    });


                } catch (Throwable throwable) {
                    // Any failure while parsing or building the lists returns false, so
                    // onPostExecute skips saving but still starts the app.
                    throwable.printStackTrace();
                    return false;
                }
            }
            // True only when content arrived and parsing finished without a throw.
            return moreAppsPlistFileContent != null;
        }

        @Override
        protected void onPostExecute(Boolean aSuccess) {
            // Runs on the main thread; each commit writes synchronously before startApplication
            // leaves the splash.
            if (aSuccess) {
                LogService.Log("TIPS_1", "---" + tip);
                preferences.edit().putString("tip", tip).commit();
                preferences.edit().putString("quote", quote).commit();
            }
            // Called on success and failure alike, so the app opens even when the plist step
            // fails.
            startApplication();
        }
    }
}
