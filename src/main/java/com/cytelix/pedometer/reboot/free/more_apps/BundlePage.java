/*
 * Groups one page's images, buttons and new flag; everything except the new flag is fixed at
 * construction.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

import java.util.ArrayList;

/**
 * One bundle page from the more-apps plist: a background image with buttons placed on it, an icon
 * for the gallery, and whether it is still marked new.
 */
public class BundlePage {
    private String mName;
    private String mIconUrl;
    private String mBackgroundUrl;
    private ArrayList<BundleButton> mButtons;
    private boolean mNew;

    public BundlePage(String name, String iconUrl, String backgroundUrl, ArrayList<BundleButton> buttons, boolean isNew) {
        mName = name;
        mIconUrl = iconUrl;
        mBackgroundUrl = backgroundUrl;
        // The list is stored as passed, not copied, so getButtons returns that same list and
        // changes made through it show in the page.
        mButtons = buttons;
        mNew = isNew;
    }

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public ArrayList<BundleButton> getButtons() {
        return mButtons;
    }

    public boolean isNew() {
        return mNew;
    }

    /**
     * The only setter, so a caller can clear the new marker without rebuilding the page.
     */
    public void setNew(boolean isNew) {
        mNew = isNew;
    }
}
