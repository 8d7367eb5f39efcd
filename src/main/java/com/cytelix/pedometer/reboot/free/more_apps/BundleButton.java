/*
 * An immutable record of one button: every value is set once by the constructor and only read back
 * through getters, with position and size as plain ints in the page's design units.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

/**
 * One button on a bundle page: its image, the address it opens, and its rect in the page's
 * 800x1280 design units.
 */
public class BundleButton {
    private String mName;
    private String mImageUrl;
    private String mLinkUrl;
    private int mPosX;
    private int mPosY;
    private int mWidth;
    private int mHeight;

    /**
     * Arguments follow the field order; posX, posY, width and height are all ints, so the caller's
     * order must match exactly.
     */
    public BundleButton(String name, String imageUrl, String linkUrl, int posX, int posY, int width, int height) {
        mName = name;
        mImageUrl = imageUrl;
        mLinkUrl = linkUrl;
        mPosX = posX;
        mPosY = posY;
        mWidth = width;
        mHeight = height;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public int getPosX() {
        return mPosX;
    }

    public int getPosY() {
        return mPosY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
