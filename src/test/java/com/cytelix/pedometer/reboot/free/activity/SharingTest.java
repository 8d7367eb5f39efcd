/*
 * Checks sharing of a day's summary image to three social apps, each faked by registering a
 * package with an ACTION_SEND image activity. Shares are started from the main screen's share
 * panel or from a tapped history cell. Each share writes a PNG to the cache, and assertSharedImage
 * compares its URI, size and pixels with a freshly drawn share layout. The tests also cover the
 * storage permission round trip before the Facebook share, the toast when an app is missing, and
 * the ad dialog after a share unless the purchase is owned. Static share data, billing ownership
 * and FileProvider's root cache are reset after every test so nothing leaks into the next one.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.data.TrackingTime;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.utils.PermissionUtils;
import com.cytelix.pedometer.reboot.free.utils.SocialMediaSharing;
import com.cytelix.pedometer.reboot.free.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import standin.billing.PlayBillingService;

/** The share panel, the three apps, the shared image, and the ad afterwards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {

    /**
     * The package names are used both to fake the installs and to match the package of the started
     * share intent.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";
    private static final String INSTAGRAM = "com.instagram.android";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // trackingDataToShare is static on BaseActivity, so a value set by one test would
        // otherwise reach the next.
        BaseActivity.trackingDataToShare = null;
        // Ownership is set back to not owned, so a later test sees the ad again.
        PlayBillingService.setOwnedForTest(BaseActivity.SKU_CALORIE_TRACKING, false);
        // FileProvider keeps each authority's roots statically; each test has its own cache dir.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void eachShareIconSendsTheDaysImageToItsApp() throws Exception {
        installSharingApps(FACEBOOK, TWITTER, INSTAGRAM);
        // Counted on the phone: 40 step times a second apart are 39 s of activity.
        TrackingTime stepTime = new TrackingTime();
        // saveDay returns the new row's id, and it is used as the step id so the step times belong
        // to today's row.
        stepTime.setmStepId(saveDay(Utils.getCurrentDate(), 0, 1234));
        for (int second = 0; second < 40; second++) {
            // Each timestamp is the second written in nanoseconds: 1 becomes 1000000000 and 39
            // becomes 39000000000. First to last therefore spans 39 s.
            stepTime.setmStepTimestamp(second + "000000000");
            new DatabaseHelper(mApp).addTrackingTime(stepTime);
        }
        // Set up, the main screen has come to the front and reloaded today's row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_share).performClick();
        // The panel is found on the activity, and the three icons are looked up inside it.
        View panel = main.findViewById(R.id.layout_share);
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.findViewById(R.id.img_share_twitter).performClick();
        // assertSharedImage pops the started intent, so each share must be checked before the next
        // icon is clicked.
        assertSharedImage(main, TWITTER, "1234");
        // The picture gives the active time that the screen shows.
        View drawn = SocialMediaSharing.setupSharingLayout(
                LayoutInflater.from(main).inflate(R.layout.layout_share_image, null), main);
        // The screen shows the 39 s as "00:39", while the picture's duration field holds "39".
        assertEquals("00:39", ((TextView) main.findViewById(R.id.layout_right_circle)
                .findViewById(R.id.txt_item_value)).getText().toString());
        assertEquals("39", ((TextView) drawn.findViewById(R.id.layout_tracking_duration)
                .findViewById(R.id.txt_item_value)).getText().toString());
        panel.findViewById(R.id.img_share_instagram).performClick();
        assertSharedImage(main, INSTAGRAM, "1234");

        // Facebook first asks for storage access (216); once granted the image goes out.
        panel.findViewById(R.id.img_share_facebook).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(216, request.requestCode);
        // Under Robolectric a permission request is started as the system's request-permissions
        // activity, and it is the only start queued. The null check below proves no share started
        // before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // The permission is granted on the application first, and the callback is invoked by hand
        // because no real dialog answers it.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(216, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent facebook = assertSharedImage(main, FACEBOOK, "1234");

        // Feeding RESULT_OK back for the share intent, as if the app had finished, triggers the
        // success toast.
        shadowOf(main).receiveResult(facebook, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.alert_shared_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedHistoryDayIsTheOneShared() throws Exception {
        installSharingApps(INSTAGRAM);
        // The date string and a timestamp three days back give a single past row, which the
        // history grid shows at position 0.
        saveDay("2001", 3, 4321);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Lets the history screen's posted loading finish before the grid's holders are read.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = history.findViewById(R.id.recycler_view_history);
        // Tapping a cell picks that day as trackingDataToShare and opens the share panel.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(4321, BaseActivity.trackingDataToShare.getmSteps());
        View panel = history.findViewById(R.id.layout_share);
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.findViewById(R.id.img_share_instagram).performClick();
        assertSharedImage(history, INSTAGRAM, "4321");
    }

    @Test
    public void missingAppIsToldAndNothingStarts() throws Exception {
        // With no packages, only the permission screen is registered and unresolved starts fail.
        // Every icon must then end in its own toast.
        installSharingApps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = main.findViewById(R.id.layout_share);
        int[] icons = {R.id.img_share_facebook, R.id.img_share_twitter, R.id.img_share_instagram};
        int[] alerts = {R.string.alert_share_no_facebook_app, R.string.alert_share_no_twitter_app,
                R.string.alert_share_no_instagram_app};
        for (int i = 0; i < icons.length; i++) {
            panel.findViewById(icons[i]).performClick();
            assertEquals(main.getString(alerts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Nothing was queued for result across all three clicks.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void adFollowsShareUnlessUpgraded() throws Exception {
        installSharingApps(TWITTER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View twitterIcon = main.findViewById(R.id.layout_share).findViewById(R.id.img_share_twitter);

        twitterIcon.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.alert_shared_successfully), ShadowToast.getTextOfLatestToast());
        // The latest dialog after a successful share is the ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad's content holds one placeholder group: child 0 is the label and child 1 closes
        // the dialog.
        ViewGroup placeholder = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Advertisement", ((TextView) placeholder.getChildAt(0)).getText().toString());
        placeholder.getChildAt(1).performClick();
        assertFalse(ad.isShowing());

        // Upgraded through restore purchases: the next share shows no ad.
        PlayBillingService.setOwnedForTest(BaseActivity.SKU_CALORIE_TRACKING, true);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("restorePurchasesBroadcastReceiver"));
        ShadowLooper.idleMainLooper();
        twitterIcon.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        // The latest dialog is still the ad closed earlier, so not showing means no new ad
        // appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestPermissionAsksForThePermissionItIsGiven() {
        // A plain Activity isolates PermissionUtils from the app's own screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 216);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** Each app's package with an activity that takes ACTION_SEND images. */
    private void installSharingApps(String... packages) throws Exception {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installing a PackageInfo makes the package count as present to the package manager.
            shadowOf(mApp.getPackageManager()).installPackage(info);
            addActivity(name, Intent.ACTION_SEND, "image/*");
        }
        // The system's permission screen, which the storage request opens.
        addActivity(mApp.getPackageManager().buildRequestPermissionsIntent(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).getPackage(),
                PackageManager.ACTION_REQUEST_PERMISSIONS, null);
        // Starting an intent nothing resolves now fails as on a device.
        shadowOf(mApp).checkActivities(true);
    }

    /**
     * Registers pkg.Activity with a filter for the action, plus a data type when one is given. The
     * permissions activity passes null because its intent has no type.
     */
    private void addActivity(String pkg, String action, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Activity");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started with startActivity carry CATEGORY_DEFAULT, so a filter without
        // it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * The timestamp is in seconds, pushed back 86400 per day; daysAgo 3 gives now minus 259200.
     * Returns the inserted row id cast to int.
     */
    private int saveDay(String date, int daysAgo, int steps) throws Exception {
        return (int) new DatabaseHelper(mApp).addTrackingData(new TrackingData(steps, 10000,
                String.valueOf(System.currentTimeMillis() / 1000 - 86400L * daysAgo), date));
    }

    /** The started intent takes the FileProvider URI of the PNG drawn for the day to the app. */
    private Intent assertSharedImage(Activity activity, String app, String steps) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SocialMediaSharing.REQUEST_CODE_SHARE, started.requestCode);
        assertEquals(app, started.intent.getPackage());
        Uri uri = started.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(activity.getCacheDir(), "images/image.png");
        assertEquals(FileProvider.getUriForFile(activity, "com.example.app.fileprovider", file), uri);
        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View shareImage = LayoutInflater.from(activity).inflate(R.layout.layout_share_image, null);
        View drawn = SocialMediaSharing.setupSharingLayout(shareImage, activity);
        assertEquals(steps, ((TextView) drawn.findViewById(R.id.txt_item_steps)).getText().toString());
        // Passing UNSPECIFIED as both specs lets the layout take its natural size, which the PNG's
        // width and height must equal.
        drawn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(drawn.getMeasuredWidth(), png.getWidth());
        assertEquals(drawn.getMeasuredHeight(), png.getHeight());
        assertTrue(png.sameAs(SocialMediaSharing.loadBitmapFromView(activity)));
        return started.intent;
    }
}
