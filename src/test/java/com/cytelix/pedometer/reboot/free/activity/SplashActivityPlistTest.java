/*
 * Runs the splash screen against more-apps plist data, either saved in preferences or served by a
 * local stub server. It checks that a tip and a quote from the plist are stored, and that apps and
 * bundle pages are parsed into BaseActivity's static lists. It also checks the alert count and
 * that the splash always opens a next screen and finishes. runSplash idles the main looper and
 * polls for the started intent, because loading may finish after setup returns. The statics are
 * reset after each test since they outlive the activity.
 */
package com.cytelix.pedometer.reboot.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.TestNetwork;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moreapps.stub.MoreAppsStubServer;

/**
 * The splash reading the more-apps plist, saved or downloaded: tips, quotes, apps and bundle
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityPlistTest {

    /** Images point at a closed loopback port, so their downloads fail at once. */
    private static final String IMG = "http://127.0.0.1:1/";

    /**
     * apps, bundlePages and MORE_APPS_ALERTS_COUNT are static, so values left by one test would
     * skew the counts in the next.
     */
    @After
    public void resetStatics() {
        BaseActivity.apps = new ArrayList<>();
        BaseActivity.bundlePages = new ArrayList<>();
        BaseActivity.MORE_APPS_ALERTS_COUNT = 0;
    }

    @Test
    public void splashStoresATipAndQuoteAndLoadsAppsAndBundlePage() throws Exception {
        // The first app is marked new and the second is not; BUNDLES adds one new page.
        SharedPreferences prefs = startSplash("<key>apps</key><array>" + app("Yoga", 1) + app("Run", 0)
                + "</array>" + BUNDLES + TIPS_AND_QUOTES);

        // Only membership in the plist's lists is checked, so any of the listed tips or quotes
        // passes.
        assertTrue(Arrays.asList("Tip A", "Tip B", "Tip C").contains(prefs.getString("tip", null)));
        assertTrue(Arrays.asList("Quote A", "Quote B").contains(prefs.getString("quote", null)));
        assertEquals(2, BaseActivity.apps.size());
        assertEquals("Yoga", BaseActivity.apps.get(0).getName());
        assertEquals("Run", BaseActivity.apps.get(1).getName());
        assertEquals(1, BaseActivity.bundlePages.size());
        BundlePage page = BaseActivity.bundlePages.get(0);
        assertEquals("Page", page.getName());
        assertEquals(2, page.getButtons().size());
        // The badge counts the new app and the new page.
        assertEquals(2, BaseActivity.MORE_APPS_ALERTS_COUNT);
    }

    @Test
    public void plistWithoutAppsStillOpensTheNextScreen() throws Exception {
        // There is no apps key here; runSplash's own assertions still require a next screen to
        // start.
        startSplash(BUNDLES + TIPS_AND_QUOTES);
        assertTrue(BaseActivity.apps.isEmpty());
    }

    @Test
    public void splashDownloadsThePlistFromTheMoreAppsServer() throws Exception {
        MoreAppsStubServer server = new MoreAppsStubServer(new File("stubs/moreapps"), 0);
        server.start();
        // The moreapps.url property points the splash at the stub server, and it is cleared in
        // finally so later tests are not affected.
        System.setProperty("moreapps.url", server.getUrl() + "MoreAppsData.plist");
        try {
            SharedPreferences prefs = runSplash();
            String saved = UtilsPreferences.getSavedMoreApps(RuntimeEnvironment.getApplication());
            // The saved plist equals the served file with its newlines removed.
            assertEquals(new String(Files.readAllBytes(Paths.get("stubs/moreapps/MoreAppsData.plist")),
                    StandardCharsets.UTF_8).replace("\n", ""), saved);
            // The stored tip and quote must appear as string entries of the downloaded plist.
            assertTrue(saved.contains("<string>" + prefs.getString("tip", null) + "</string>"));
            assertTrue(saved.contains("<string>" + prefs.getString("quote", null) + "</string>"));
            // The sample's new app and new page.
            assertEquals(2, BaseActivity.MORE_APPS_ALERTS_COUNT);
        } finally {
            server.stop();
            System.clearProperty("moreapps.url");
        }
    }

    /** Saves the plist as fresh more-apps data, runs the splash and waits for the next screen. */
    private SharedPreferences startSplash(String dictBody) throws InterruptedException {
        // The save time is now in seconds, which is what marks the data as fresh.
        UtilsPreferences.saveMoreApps(RuntimeEnvironment.getApplication(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<plist version=\"1.0\"><dict>" + dictBody + "</dict></plist>",
                System.currentTimeMillis() / 1000);
        return runSplash();
    }

    private SharedPreferences runSplash() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        TestNetwork.online(context);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by three seconds, running delayed posts due in that
        // window.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        Intent next;
        // Polls for up to 30 s of real time, sleeping 50 ms and idling again each round. This way
        // work that finishes off the main thread and posts back is still picked up.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.nanoTime() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the splash opened no screen", next);
        assertTrue(splash.isFinishing());
        // Returns the preferences file named by R.string.PREFS, where the tip and quote are read.
        return context.getSharedPreferences(context.getString(R.string.PREFS), Context.MODE_PRIVATE);
    }

    /**
     * One app entry; isNew is 1 or 0, and its images point at the closed loopback port.
     */
    private static String app(String name, int isNew) {
        return "<dict><key>name</key><string>" + name + "</string><key>url</key><string>market://"
                + name + "</string><key>icon</key><string>" + IMG + name + ".png</string>"
                + "<key>banner568</key><string>" + IMG + name + "-b.png</string>"
                + "<key>is_new</key><integer>" + isNew + "</integer></dict>";
    }

    /**
     * One bundle button with fixed position 10,20 and size 100x40, plus an image and a link named
     * after it.
     */
    private static String button(String name) {
        return "<dict><key>name</key><string>" + name + "</string><key>posX</key><integer>10</integer>"
                + "<key>posY</key><integer>20</integer><key>width</key><integer>100</integer>"
                + "<key>height</key><integer>40</integer><key>imageUrl</key><string>" + IMG + name
                + ".png</string><key>linkUrl</key><string>market://" + name + "</string></dict>";
    }

    /**
     * A single new page called Page with two buttons, which gives page.getButtons() a size of 2.
     */
    private static final String BUNDLES = "<key>bundles</key><array><dict><key>name</key><string>Page"
            + "</string><key>is_new</key><integer>1</integer><key>iconUrl</key><string>" + IMG
            + "p.png</string><key>backgroundUrl</key><string>" + IMG + "bg.png</string>"
            + "<key>buttons</key><array>" + button("One") + button("Two") + "</array></dict></array>";

    private static final String TIPS_AND_QUOTES = "<key>tips</key><array><string>Tip A</string>"
            + "<string>Tip B</string><string>Tip C</string></array><key>quotes</key><array>"
            + "<string>Quote A</string><string>Quote B</string></array>";
}
