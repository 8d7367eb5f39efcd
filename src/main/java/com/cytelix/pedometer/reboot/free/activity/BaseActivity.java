/*
 * Gives every screen its shared behaviour: it reports resume and pause to PedometerApplication,
 * fills the tracking-data block from preferences, opens the other screens, and runs the share
 * panel, the upgrade purchase and the interstitial. Facebook sharing waits on the storage
 * permission. The answer arrives in onRequestPermissionsResult and goes through PermissionUtils to
 * shareOnFacebookStoragePermissionManager, which builds and sends the share intent. Buying,
 * restoring or already owning the calorie upgrade all end in onItemPurchased, which writes two
 * preference flags and then calls the startCalorieTracking hook that screens override. The static
 * fields hold data shared by all screens for the life of the process.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.iap.utils.IabResult;
import com.cytelix.pedometer.reboot.free.interfaces.IAlertDialogManager;
import com.cytelix.pedometer.reboot.free.interfaces.IPermissionManager;
import com.cytelix.pedometer.reboot.free.interfaces.IPurchaseManager;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.Constants;
import com.cytelix.pedometer.reboot.free.utils.DialogUtils;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.PermissionUtils;
import com.cytelix.pedometer.reboot.free.utils.SocialMediaSharing;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.ArrayList;

import standin.ads.InterstitialAd;
import standin.billing.PlayBillingService;

/**
 * Base of every screen: the state the screens share, navigation, the tracking-data block, the
 * share panel and Facebook share, the calorie-tracking purchase and the interstitial ad.
 */
public class BaseActivity extends FragmentActivity implements IPurchaseManager {

    /**
     * Product id of the calorie-tracking upgrade in the billing service.
     */
    public static final String SKU_CALORIE_TRACKING = "calorie_tracking";

    /**
     * Limits the share intent to this one package, so no chooser appears; when that app is not
     * installed, startActivityForResult throws ActivityNotFoundException, which is caught below.
     */
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

    /**
     * More-apps data from the plist, filled by the splash and the more-apps screen.
     */
    public static ArrayList<App> apps = new ArrayList<>();
    /**
     * Static like apps, so the lists are shared by every screen and last only as long as the
     * process; after a process restart they start empty.
     */
    public static ArrayList<BundlePage> bundlePages = new ArrayList<>();
    /**
     * Static counter shared by every screen; it starts at 0 each time the process starts.
     */
    public static int MORE_APPS_ALERTS_COUNT = 0;

    /**
     * The day the share panel was opened for.
     */
    public static TrackingData trackingDataToShare;

    @Override
    protected void onResume() {
        super.onResume();
        PedometerApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When one screen opens another, the new screen's onResume runs after the old one's
        // onPause, so the flag stays true while moving between screens and turns false only when
        // no screen of the app is in front.
        PedometerApplication.activityPaused();
    }

    /**
     * Paints the root of the content view with the background of the colour setting. It must run
     * after setContentView.
     */
    public void setBackgroundColor() {
        // android.R.id.content is the frame the platform puts around the layout, and its child 0
        // is the layout's root; before setContentView it has no child, so getChildAt returns null.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        Utils.setBackgroundColor(this, (ViewGroup) content.getChildAt(0));
    }

    /**
     * Fills the tracking-data block: the title on top, the arrows, and the goal line at the
     * bottom. The value in the middle is left to the screen.
     */
    public void setupData(FrameLayout layout, String title, boolean showArrows, boolean showGoal) {
        ((TextView) layout.findViewById(R.id.txt_top_message)).setText(title);
        // INVISIBLE keeps the arrows' space, so the block keeps its width on every screen.
        int arrowsVisibility = showArrows ? View.VISIBLE : View.INVISIBLE;
        layout.findViewById(R.id.img_left_arrow).setVisibility(arrowsVisibility);
        layout.findViewById(R.id.img_right_arrow).setVisibility(arrowsVisibility);
        // The goal line is written on every call, so showGoal false also clears text left there by
        // an earlier call on the same block.
        setGoalSteps(layout, showGoal);
    }

    /**
     * Writes the stored goal into the block's bottom line, or clears the line for a screen that
     * writes its own text there (the goal screen's "about N miles").
     */
    public void setGoalSteps(FrameLayout layout, boolean showGoal) {
        TextView txtBottomMessage = (TextView) layout.findViewById(R.id.txt_bottom_message);
        if (showGoal) {
            // Read fresh on each call, so a goal changed on the goal screen shows the next time
            // the block is filled; the number is formatted into text_daily_goal, e.g. 10000 gives
            // that text with 10000 in it.
            int goalSteps = UtilsPreferences.getIntFromSharedPreferences(this,
                    "SHARED_GOAL_STEPS_NUMBER");
            txtBottomMessage.setText(getString(R.string.text_daily_goal, goalSteps));
        } else {
            txtBottomMessage.setText("");
        }
    }

    /**
     * Navigation
     */
    public void startHistoryPage() {
        // Plain starts: the new screen goes on top and the current one stays below it in the back
        // stack; the same holds for the goal, settings and more-apps screens.
        startActivity(new Intent(this, HistoryActivity.class));
    }

    public void startSetGoalPage() {
        startActivity(new Intent(this, SetGoalActivity.class));
    }

    public void startSettingsPage() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Goes back to the main screen already in the stack instead of opening a second one:
     * CLEAR_TOP closes the screens above it and SINGLE_TOP keeps the instance.
     */
    public void startMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish closes the calling screen as well, and overridePendingTransition, called right
        // after finish, replaces the default animation with a slide to the right, so the move
        // reads as going back.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Opened from settings, so not a first install: "get moving" only closes the introduction.
     */
    public void startIntroductionPage() {
        Intent intent = new Intent(this, ShowIntroductionActivity.class);
        intent.putExtra("IS_FIRST_INSTALL", false);
        startActivity(intent);
    }

    public void startMoreAppsPage() {
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    public void startCytelixForumPage() {
        // Opens the forum address with whichever app handles ACTION_VIEW for it, usually the
        // browser; that leaves the app, so onPause runs here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.FORUMS_WEB_URL)));
    }

    /**
     * Share panel
     */
    public void startShareOptions(LinearLayout layoutShare) {
        layoutShare.setVisibility(View.VISIBLE);
    }

    public void hideSharingLayout(LinearLayout layoutShare) {
        // GONE, unlike INVISIBLE, frees the panel's space, so the views around it close up.
        layoutShare.setVisibility(View.GONE);
    }

    /**
     * Orange gives the orange icons; any other value gives green, as in the settings list.
     */
    public void setSharingLayoutSkin(ImageView imgFacebook, ImageView imgTwitter,
                                     ImageView imgInstagram) {
        if (UtilsPreferences.getIntFromSharedPreferences(this, "SHARED_BACKGROUND_COLOR")
                == AppConfig.BACKGROUND_COLOR_ORANGE) {
            imgFacebook.setImageResource(R.mipmap.ic_share_facebook_orange);
            imgTwitter.setImageResource(R.mipmap.ic_share_twitter_orange);
            imgInstagram.setImageResource(R.mipmap.ic_share_instagram_orange);
        } else {
            imgFacebook.setImageResource(R.mipmap.ic_share_facebook_green);
            imgTwitter.setImageResource(R.mipmap.ic_share_twitter_green);
            imgInstagram.setImageResource(R.mipmap.ic_share_instagram_green);
        }
    }

    /**
     * SocialMediaSharing.shareOnFacebook only checks the storage permission (request 216). Granted
     * at once, or later through onRequestPermissionsResult, the share image goes to the Facebook
     * app; its result comes back to the screen's onActivityResult as 223.
     */
    public IPermissionManager shareOnFacebookStoragePermissionManager = new IPermissionManager() {
        @Override
        public void onPermissionGranted(boolean allGranted) {
            // Both paths, an immediate grant and a later answer, end here, so the send code lives
            // in one place.
            sendShareImageToFacebook();
        }

        @Override
        public void onPermissionDenied(boolean allGranted) {
            // Only logged: nothing is shown to the user and no share intent is built.
            LogService.Log("SHARE", "storage permission denied, Facebook share dropped");
        }
    };

    private void sendShareImageToFacebook() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(FACEBOOK_PACKAGE_NAME);
        shareIntent.setType("image/png");
        // saveBitmapIntoInternalStorage writes the image before the intent starts and returns the
        // URI that is put in EXTRA_STREAM.
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                SocialMediaSharing.saveBitmapIntoInternalStorage(this));
        // The image is a FileProvider content URI, which Facebook can read only with this grant.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(shareIntent, SocialMediaSharing.REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException ex) {
            // Shown instead of a crash when no activity in that package accepts ACTION_SEND for
            // image/png.
            Toast.makeText(this, getString(R.string.alert_share_no_facebook_app),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Calling super first lets FragmentActivity pass the result to its fragments; only the
        // storage request code is then handed on, and every other code is left to the screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            PermissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults,
                    shareOnFacebookStoragePermissionManager);
        }
    }

    /**
     * In-app purchase of calorie tracking
     */
    public void upgradeToProVersionWithBannerImage() {
        DialogUtils.showPromoDialog(this, new IAlertDialogManager() {
            @Override
            public void onPositiveButtonClicked() {
                // Only the positive button buys; the negative one leaves the purchase state and
                // preferences untouched.
                purchaseCalorieTracking();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * An upgrade the account already owns counts as bought; any other failure is told to the
     * user and leaves calorie tracking off.
     */
    private void purchaseCalorieTracking() {
        // A new billing service object is made for each purchase; the listener receives the
        // response code and message, wrapped in IabResult so isSuccess can be used.
        new PlayBillingService().purchase(this, SKU_CALORIE_TRACKING,
                new PlayBillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(int response, String message) {
                        IabResult result = new IabResult(response, message);
                        LogService.Log("IAB", "purchase finished: " + result.getMessage());
                        // Response 0 passes isSuccess and enables tracking.
                        // RESPONSE_ITEM_ALREADY_OWNED does too, so buying again on an account that
                        // owns the upgrade turns tracking on instead of failing. Any other code
                        // shows the toast and writes no flag.
                        if (result.isSuccess() || result.getResponse()
                                == PlayBillingService.RESPONSE_ITEM_ALREADY_OWNED) {
                            onItemPurchased();
                        } else {
                            // BaseActivity.this is used because this, inside the listener, is the
                            // anonymous listener and not a Context.
                            Toast.makeText(BaseActivity.this,
                                    getString(R.string.alert_purchase_not_completed),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Settings' "track calories": enables it when the upgrade is owned, else offers it.
     */
    public void upgradingTrackCalories() {
        // An owned upgrade skips the promo dialog and goes straight to onItemPurchased.
        if (isCalorieTrackingOwned()) {
            onItemPurchased();
        } else {
            upgradeToProVersionWithBannerImage();
        }
    }

    /**
     * Settings' "restore purchases": re-reads the owned products from the billing service.
     */
    public void restorePurchases() {
        // Same ownership query as upgradingTrackCalories; only the not-owned path differs, showing
        // a message instead of the purchase offer.
        if (isCalorieTrackingOwned()) {
            onItemPurchased();
        } else {
            Toast.makeText(this, getString(R.string.alert_nothing_to_restore),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isCalorieTrackingOwned() {
        // True only when the owned products include SKU_CALORIE_TRACKING; a list holding only
        // other products gives false.
        return new PlayBillingService().queryOwned().contains(SKU_CALORIE_TRACKING);
    }

    @Override
    public void onItemPurchased() {
        // Both flags are stored before the hook runs, so an override that reads them from
        // preferences already sees tracking enabled; a repeated call writes the same values and
        // calls the hook again.
        UtilsPreferences.setBooleanToSharedPreferences(this, "SHARED_IS_CALORIE_TRACKING_ENABLED",
                true);
        UtilsPreferences.setBooleanToSharedPreferences(this, "SHARED_APP_UPGRADED", true);
        startCalorieTracking();
    }

    /**
     * Shows the open screen's calorie circle once tracking is enabled. MainActivity and
     * SetGoalActivity declare the same public method, which overrides this one; the other screens
     * have no calorie circle.
     */
    public void startCalorieTracking() {
    }

    /**
     * Interstitial ad, through the ad stand-in: a placeholder the user closes.
     */
    public void showAdMobInterstitial() {
        // Creates a new InterstitialAd bound to this screen on every call and shows it at once;
        // nothing is kept between calls.
        new InterstitialAd(this).show();
    }
}
