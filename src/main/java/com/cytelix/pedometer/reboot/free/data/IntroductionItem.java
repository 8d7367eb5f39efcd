/*
 * Carries one item as an int type, an int background and a button text, set together by the
 * constructor or one at a time by setters, with no checks.
 */
package com.cytelix.pedometer.reboot.free.data;

public class IntroductionItem {

    private int mItemType;
    private int mItemBackground;
    private String mItemButtonText;

    /**
     * Stores the text as given, so a null text stays null for whoever reads it.
     */
    public IntroductionItem(int type, int background, String text) {
        this.mItemType = type;
        this.mItemBackground = background;
        this.mItemButtonText = text;
    }

    public int getmItemType() {
        return mItemType;
    }

    public void setmItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public int getmItemBackground() {
        return mItemBackground;
    }

    public void setmItemBackground(int mItemBackground) {
        this.mItemBackground = mItemBackground;
    }

    public String getmItemButtonText() {
        return mItemButtonText;
    }

    public void setmItemButtonText(String mItemButtonText) {
        this.mItemButtonText = mItemButtonText;
    }
}
