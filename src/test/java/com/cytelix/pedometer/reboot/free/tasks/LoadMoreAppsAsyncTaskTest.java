/*
 * Checks LoadMoreAppsAsyncTask on a plist from MoreAppsFixture that was saved to preferences with
 * the current time. The task's listener must receive the app list, the bundle pages and a new-app
 * count. MoreAppsActivity's static apps and bundlePages must hold those same list objects. A badge
 * broadcast with the same count must also go to a launcher receiver that was registered in the
 * shadow package manager. The fixture is closed after each test.
 */
package com.cytelix.pedometer.reboot.free.tasks;

import static com.cytelix.pedometer.reboot.free.MoreAppsFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytelix.pedometer.reboot.free.MoreAppsFixture;
import com.cytelix.pedometer.reboot.free.activity.MoreAppsActivity;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAppsAsyncTaskTest {

    /** What ShortcutBadger's default badger broadcasts to a launcher that can take it. */
    private static final String BADGE_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    private MoreAppsFixture fixture;

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void handsTheSavedPlistToTheListenerAndTheScreenAndBadgesTheNewCount() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        fixture = new MoreAppsFixture();
        // The timestamp is the current time in seconds, matching the / 1000 used for saved
        // more-apps timestamps.
        UtilsPreferences.saveMoreApps(context, fixture.plist(), System.currentTimeMillis() / 1000);
        // A launcher that listens for badge counts.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addReceiverIfNotPresent(launcher);
        // With this filter the launcher's receiver resolves for BADGE_ACTION; the badge intent is
        // later expected to be addressed to this launcher's package.
        packages.addIntentFilterForReceiver(launcher, new IntentFilter(BADGE_ACTION));

        List<Object[]> loaded = new ArrayList<>();
        // The listener stores its three arguments in one array. execute returns before the
        // listener runs, so the test has to wait for loaded to get an entry.
        new LoadMoreAppsAsyncTask(context, (apps, pages, newCount) ->
                loaded.add(new Object[] {apps, pages, newCount})).execute();
        await("the listener", () -> !loaded.isEmpty());

        ArrayList<App> apps = (ArrayList<App>) loaded.get(0)[0];
        ArrayList<BundlePage> pages = (ArrayList<BundlePage>) loaded.get(0)[1];
        // Both the names and their order are checked.
        assertEquals("Runner Swimmer", apps.get(0).getName() + " " + apps.get(1).getName());
        assertEquals(2, apps.size());
        assertEquals("Pack", pages.get(0).getName());
        // The third listener argument, the new-app count, is the same number that is sent below as
        // badge_count.
        assertEquals(1, loaded.get(0)[2]);
        // assertSame requires the very list objects the listener got, not equal copies.
        assertSame(apps, MoreAppsActivity.apps);
        assertSame(pages, MoreAppsActivity.bundlePages);

        // get() throws NoSuchElementException when no broadcast had BADGE_ACTION, which fails the
        // test.
        Intent badge = shadowOf(context).getBroadcastIntents().stream()
                .filter(sent -> BADGE_ACTION.equals(sent.getAction())).findFirst().get();
        assertEquals(launcher.getPackageName(), badge.getPackage());
        assertEquals(1, badge.getIntExtra("badge_count", -1));
    }
}
