/*
 * Checks MoreAppsActivity against a MoreAppsFixture: a saved plist naming one bundle page and two
 * apps, whose images the fixture serves and counts requests for. setUp saves the plist with the
 * current time in seconds and then starts the activity. Images load in the background, so checks
 * on them wait through await. The pager and the gallery list the same three entries with the
 * bundle page first, and each image view carries its image's address as its tag. The count of
 * new-app alerts lives in a static field of BaseActivity.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static com.cytelix.pedometer.reboot.free.MoreAppsFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.cytelix.pedometer.reboot.free.MoreAppsFixture;
import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsMoreAppsAlerts;
import com.cytelix.pedometer.reboot.free.utils.UtilsImage;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The more-apps screen over a saved plist of one bundle page and two apps, the first one new. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Serves the images and records each request, and is closed after every test.
     */
    private MoreAppsFixture fixture;
    private MoreAppsActivity activity;

    @Before
    public void setUp() throws Exception {
        fixture = new MoreAppsFixture();
        UtilsPreferences.saveMoreApps(context, fixture.plist(), System.currentTimeMillis() / 1000);
        activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void showsTheBundlePageAndBothAppsInThePagerAndTheGallery() {
        ViewPager pager = activity.findViewById(R.id.imagePanel);
        // One bundle page plus the two apps.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, galleryItems().getChildCount());
        await("the gallery icons", () -> hasImage(galleryIcon(0)) && hasImage(galleryIcon(2)));
        // Gallery positions 1 and 2 are the two apps, and each tag is the address of the image
        // shown.
        assertEquals(fixture.base + "runner-icon", galleryIcon(1).getTag());
        assertEquals(fixture.base + "swimmer-icon", galleryIcon(2).getTag());
        assertEquals(fixture.base + "runner-banner", pagerImage(pager, 1).getTag());
    }

    @Test
    public void selectingTheNewAppClearsItsAlertAndLowersTheCount() {
        // Only the first app is new, so only its alert shows and the count is 1.
        await("the new app's alert", () -> alert(1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, alert(2).getVisibility());
        assertEquals(1, BaseActivity.MORE_APPS_ALERTS_COUNT);
        // The gallery listens from 2 s after the start; the alert clears 2 s after a selection.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Gallery position 1 is the first app, the new one.
        galleryItems().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(0, BaseActivity.MORE_APPS_ALERTS_COUNT);
        // The first app's alert is now recorded under its name.
        assertTrue(UtilsMoreAppsAlerts.getAlert(context, "Runner"));
        await("the redrawn icon", () -> hasImage(galleryIcon(1)));
        assertEquals(View.GONE, alert(1).getVisibility());
    }

    @Test
    public void tappingAnAppOpensItsAddress() {
        ViewPager pager = activity.findViewById(R.id.imagePanel);
        // Moves to the second app's page so that its view exists before it is clicked.
        pager.setCurrentItem(2);
        pagerImage(pager, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example/swimmer", intent.getDataString());
    }

    @Test
    public void anImageIsDownloadedOnceCachedAndShown() {
        // The bundle page's icon, which the gallery shows and the icon task fetches ahead.
        String address = fixture.base + "pack-icon";
        await("the icon", () -> hasImage(galleryIcon(0)));
        assertEquals(address, galleryIcon(0).getTag());
        // The downloaded bitmap is 8 px wide.
        assertEquals(8, ((BitmapDrawable) galleryIcon(0).getDrawable()).getBitmap().getWidth());
        // The download is saved to the file UtilsImage keeps for this address.
        assertTrue(UtilsImage.getFile(context, address).exists());

        // A second visit shows the saved file.
        activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        await("the icon again", () -> hasImage(galleryIcon(0)));
        // Only one request was made across both visits.
        assertEquals(1, fixture.requestsFor("pack-icon"));
    }

    private ViewGroup galleryItems() {
        // The gallery's first child holds one item per entry, in entry order.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gallery)).getChildAt(0);
    }

    private ImageView galleryIcon(int position) {
        return galleryItems().getChildAt(position).findViewById(R.id.app_image);
    }

    private View alert(int position) {
        return galleryItems().getChildAt(position).findViewById(R.id.txt_alert);
    }

    /** The panel image on the pager's page for the app at position (after the one bundle page). */
    private static ImageView pagerImage(ViewPager pager, int position) {
        // The page is matched by tag because a ViewPager's children are not kept in page order and
        // only pages near the current one exist.
        String tag = BaseActivity.apps.get(position - 1).getPanelImage();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.img);
            if (image != null && tag.equals(image.getTag())) {
                return image;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static boolean hasImage(ImageView view) {
        // An ImageView cleared with setImageBitmap(null) holds a BitmapDrawable without a bitmap.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }
}
