/*
 * Stores an int type, a title and two icon ints named for an orange and a green variant. The
 * constructor sets all four, and setters can replace any of them without checks.
 */
package com.cytelix.pedometer.reboot.free.data;

public class SettingsItem {

    private int mItemType;
    private int mItemIconOrange;
    private int mItemIconGreen;
    private String mItemTitle;

    /**
     * Argument order is type, orange icon, green icon, title; swapping the two icons still
     * compiles, because both are plain ints.
     */
    public SettingsItem(int type, int iconOrange, int iconGreen, String title) {
        this.mItemType = type;
        this.mItemIconOrange = iconOrange;
        this.mItemIconGreen = iconGreen;
        this.mItemTitle = title;
    }

    public int getmItemType() {
        return mItemType;
    }

    public void setmItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public int getmItemIconOrange() {
        return mItemIconOrange;
    }

    public void setmItemIconOrange(int mItemIconOrange) {
        this.mItemIconOrange = mItemIconOrange;
    }

    public int getmItemIconGreen() {
        return mItemIconGreen;
    }

    public void setmItemIconGreen(int mItemIconGreen) {
        this.mItemIconGreen = mItemIconGreen;
    }

    public String getmItemTitle() {
        return mItemTitle;
    }

    public void setmItemTitle(String mItemTitle) {
        this.mItemTitle = mItemTitle;
    }
}
