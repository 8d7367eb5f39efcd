/*
 * Builds a shareable picture of one day's steps, distance and active time and hands it to social
 * apps. Each share method first asks the package manager whether the target app is installed and
 * shows a toast if it is not. The picture goes through three steps in order. setupSharingLayout
 * inflates and fills the share layout, loadBitmapFromView measures and draws it into a bitmap, and
 * saveBitmapIntoInternalStorage writes that bitmap as a PNG into the cache and returns a content
 * URI. The tweet composer and the image send intent attach this URI.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.CircleObject;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.database.DatabaseHelper;
import com.cytelix.pedometer.reboot.free.interfaces.IPermissionManager;
import com.cytelix.pedometer.reboot.free.view.CircleView;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SocialMediaSharing {

    /**
     * Both share activities that are actually started report back to the activity's
     * onActivityResult with this code.
     */
    public static final int REQUEST_CODE_SHARE = 223;
    public static final int REQUEST_CODE_TWITTER_SHARE = 221;
    public static final int REQUEST_CODE_INSTAGRAM_SHARE = 222;

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    /**
     * Shares tracking data on Facebook if Facebook application installed on user's device.
     */
    public static void shareOnFacebook(Activity activity , IPermissionManager iPermissionManager) {
        // Only the presence of the package is checked here.
        boolean sharingAppExists = appInstalledOrNot("com.facebook.katana", activity);
        if (sharingAppExists) {
            // This only runs the write-storage permission check; no share intent is started in
            // this method.
            PermissionUtils.checkWriteExternalStoragePermission(activity, iPermissionManager,
                    Constants.PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            Toast.makeText(activity, activity.getString(R.string.alert_share_no_facebook_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares tracking data on Twitter if Twitter application installed on user's device.
     */
    public static void shareOnTwitter(Activity activity) {
        // The installed-app check comes first, so the Fabric setup and image rendering below run
        // only when the app exists.
        boolean sharingAppExists = appInstalledOrNot("com.twitter.android", activity);

        if (sharingAppExists) {
            // Registers the Twitter kit with Fabric so the tweet composer below can be built.
            initTwitter(activity);
            TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                    .image(saveBitmapIntoInternalStorage(activity));
            Intent shareIntent = builder.createIntent();
            // Started for a result so the calling activity gets REQUEST_CODE_SHARE when the
            // composer closes.
            activity.startActivityForResult(shareIntent, REQUEST_CODE_SHARE);
        } else {
            Toast.makeText(activity, activity.getString(R.string.alert_share_no_twitter_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares tracking data on Instagram if Instagram application installed on user's device.
     */
    public static void shareOnInstagram(Activity activity) {
        boolean sharingAppExists = appInstalledOrNot("com.instagram.android", activity);

        if (sharingAppExists) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Setting the package sends the intent straight to that app with no chooser. If the
            // app has no activity for ACTION_SEND, startActivityForResult throws
            // ActivityNotFoundException, which the catch below turns into the same toast as a
            // missing app.
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setType("image/jpeg");
            // The stream extra carries the content URI from the cache file, or null when writing
            // the image failed.
            shareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapIntoInternalStorage(activity));
            try {
                activity.startActivityForResult(shareIntent, REQUEST_CODE_SHARE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, activity.getString(R.string.alert_share_no_instagram_app), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.alert_share_no_instagram_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sharing on Pinterest is currently not supported; does nothing.
     */
    public static void shareOnPinterest(Activity activity) {
    }

    /**
     * Initializes Twitter.
     */
    public static void initTwitter(Activity activity) {
        // Builds the auth config from the class constants and passes it to the Twitter kit that
        // Fabric starts with.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(activity, new Twitter(authConfig));
    }

    /**
     * Checks whether particular application is installed on user's device or not.
     */
    public static boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled;
        try {
            // The returned info is discarded; the call is made only to see whether it throws
            // NameNotFoundException, which means the package is not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Saves the sharing image into the cache directory and returns its content URI, or null when
     * the image could not be written.
     */
    public static Uri saveBitmapIntoInternalStorage(Activity activity) {
        // The images subfolder of the app cache. mkdirs returning false when the folder already
        // exists is harmless, because only the stream open below can fail the method.
        File imagesDir = new File(activity.getCacheDir(), "images");
        imagesDir.mkdirs();
        FileOutputStream outputStream = null;

        try {
            // One fixed file name, so each share overwrites the previous image. A failure while
            // writing gives no URI.
            outputStream = new FileOutputStream(imagesDir + "/image.png");
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            loadBitmapFromView(activity).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The authority string must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException. The content URI lets the receiving app
        // read the cache file.
        return FileProvider.getUriForFile(activity, "com.example.app.fileprovider", new File(imagesDir, "image.png"));
    }

    /**
     * get the bitmap from layout view
     */
    public static Bitmap loadBitmapFromView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the view is never attached to a window and the root's layout
        // params are not applied.
        View shareLayout = inflater.inflate(R.layout.layout_share_image, null);
        LinearLayout sharingLayout = setupSharingLayout(shareLayout, activity);
        int totalWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int totalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A detached view is never measured or laid out by the system, so this code does it by
        // hand. Without these calls the measured size stays zero and createBitmap would throw.
        sharingLayout.measure(totalWidth, totalHeight);

        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1080 layout takes about 4.7 MB.
        Bitmap returnedBitmap = Bitmap.createBitmap(sharingLayout.getMeasuredWidth(), sharingLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Layout places the view and its children at the origin with the measured size, which draw
        // needs so that children render at their positions.
        sharingLayout.layout(0, 0, sharingLayout.getMeasuredWidth(), sharingLayout.getMeasuredHeight());
        sharingLayout.draw(canvas);
        return returnedBitmap;
    }

    /**
     * to set up sharing layout
     */
    public static LinearLayout setupSharingLayout(View view, Activity activity) {
        // Reads the background choice saved in preferences.
        int bgColor = UtilsPreferences.getIntFromSharedPreferences(activity, "SHARED_BACKGROUND_COLOR");
        // Only orange and green change the background. Any other stored value keeps the layout's
        // own background.
        switch (bgColor) {
            case AppConfig.BACKGROUND_COLOR_ORANGE:
                view.setBackground(ContextCompat.getDrawable(activity, R.mipmap.bg_share_orange));
                break;
            case AppConfig.BACKGROUND_COLOR_GREEN:
                view.setBackground(ContextCompat.getDrawable(activity, R.mipmap.bg_share_green));
                break;
        }
        LinearLayout sharingLayout = (LinearLayout) view.findViewById(R.id.layout_share);

        // If the helper cannot be opened, it stays null and only the data stored in preferences
        // can be shown.
        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = new DatabaseHelper(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Prefer the data stored for sharing; fall back to today's tracking data
        TrackingData allTrackingData = UtilsPreferences.getSharingTrackingDataFromSharedPreferences(activity, "SHARED_SHARING_TRACKING_DATA");
        if (allTrackingData == null && databaseHelper != null) {
            allTrackingData = databaseHelper.getTrackingDataByDate(Utils.getCurrentDate());
        }

        // When neither source has data, the layout is returned with the texts and circles it was
        // inflated with.
        if (allTrackingData != null) {
            int steps = allTrackingData.getmSteps();
            double estimatedDistance = Utils.getStepsConvertedToEstimatedDistance(activity, allTrackingData.getmSteps());
            int totalTrackingTime;
            // A non-empty list of tracking periods is summed; otherwise the stored elapsed time is
            // used.
            if (allTrackingData.getTrackingTimes() != null && allTrackingData.getTrackingTimes().size() > 0) {
                totalTrackingTime = Utils.calculateTotalTrackingTime(allTrackingData.getTrackingTimes());
            } else {
                totalTrackingTime = allTrackingData.getmElapsedTime();
            }

            String resultTemplate = activity.getString(R.string.text_share_message);
            // Fills the {steps} placeholder in the message template, for example 8000 steps gives
            // the template with 8000 in place of the placeholder.
            String formattedMessage = resultTemplate.replace("{steps}", String.valueOf(steps));

            ((TextView) sharingLayout.findViewById(R.id.txt_walked_steps))
                    .setText(Utils.getDayOfWeekFromTimestampForSharing(allTrackingData.getmTimestamp()) + " " + formattedMessage);
            ((TextView) sharingLayout.findViewById(R.id.txt_item_steps)).setText(String.valueOf(steps));
            ((TextView) sharingLayout.findViewById(R.id.txt_current_date)).setText(Utils.getDateFromTimestampForSharing(allTrackingData.getmTimestamp()));
            FrameLayout distanceFramelayout = (FrameLayout) view.findViewById(R.id.layout_tracking_distance);
            FrameLayout timeFrameLayout = (FrameLayout) view.findViewById(R.id.layout_tracking_duration);
            // The same list of three circle shapes is passed to both CircleViews below.
            ArrayList<CircleObject> shapes = new ArrayList<>();
            CircleObject dottedShape = new CircleObject(CircleType.DOTTED, CircleSize.SMALL, CircleAnimation.CLOCKWISE);
            CircleObject simpleShape = new CircleObject(CircleType.SIMPLE, CircleSize.SMALL, CircleAnimation.NONE);
            CircleObject dashedShape = new CircleObject(CircleType.DASHED, CircleSize.SMALL, CircleAnimation.COUNTERCLOCKWISE);
            shapes.add(dottedShape);
            shapes.add(simpleShape);
            shapes.add(dashedShape);
            String distanceUnit;
            int selectedUnit = UtilsPreferences.getIntFromSharedPreferences(activity, "SHARED_DISTANCE");
            // Only kilometres selects km; every other value shows the lower-cased mile label.
            if (selectedUnit == AppConfig.DISTANCE_KILOMETERS) {
                distanceUnit = activity.getString(R.string.text_km);
            } else {
                distanceUnit = activity.getString(R.string.text_mile).toLowerCase();
            }

            CircleView distanceCircleView = new CircleView(activity, shapes);
            // The distance is rounded to two places before display, for example 3.14159 becomes
            // 3.14.
            setupCircle(distanceFramelayout, distanceUnit, String.valueOf(round(estimatedDistance, 2)));
            // Added after the texts are set, so as the last FrameLayout child the circle view is
            // drawn on top of them.
            distanceFramelayout.addView(distanceCircleView);

            String durationUnit;
            int durationValue;
            // The total is treated as seconds. For example, 125 gives 2 min because integer
            // division drops the remaining 5 seconds, while 45 stays 45 sec.
            if (totalTrackingTime >= 60) {
                durationValue = totalTrackingTime / 60;
                durationUnit = activity.getString(R.string.text_min);
            } else {
                durationValue = totalTrackingTime;
                durationUnit = activity.getString(R.string.text_sec);
            }

            CircleView durationCircleView = new CircleView(activity, shapes);
            setupCircle(timeFrameLayout, durationUnit, String.valueOf(durationValue));
            timeFrameLayout.addView(durationCircleView);
        }

        return sharingLayout;
    }

    /**
     * to round the floating point values for estimated distance
     */
    public static double round(double value, int places) {
        // Negative places are rejected because the factor below needs a non-negative power of ten.
        if (places < 0) throw new IllegalArgumentException();
        // For example, with places 2 the factor is 100, so 3.14159 becomes 314.159, rounds to 314
        // and divides back to 3.14.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        return (double) Math.round(value) / factor;
    }

    /**
     * to set up counter fragment circle UI on share's layout view
     */
    public static void setupCircle(FrameLayout shareLayout, String unit, String value) {
        // Both containers hold a child with the same id, so the lookup is scoped to the container
        // passed in, which keeps distance and duration apart.
        FrameLayout shareShapeFrameLayout = (FrameLayout) shareLayout.findViewById(R.id.layout_small_tracking_data);
        ((TextView) shareShapeFrameLayout.findViewById(R.id.txt_item_value)).setText(value);
        ((TextView) shareShapeFrameLayout.findViewById(R.id.txt_item_unit)).setText(unit);
    }
}
