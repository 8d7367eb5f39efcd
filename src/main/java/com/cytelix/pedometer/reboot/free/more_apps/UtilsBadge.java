/*
 * Thin static wrappers over ShortcutBadger: setBadge shows a number on the launcher icon and
 * clearBadge removes it, with no state kept here.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The new-apps count on the launcher icon, set through ShortcutBadger. Launchers without badge
 * support simply show nothing.
 */
public class UtilsBadge {

    public static void setBadge(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    public static void clearBadge(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
