package com.cytelix.pedometer.reboot.free.utils;

/**
 * One app from the more-apps plist: its name, store address, icon address, banner (panel) image
 * address, and whether it is still marked new.
 */
public class App {
    private String mName;
    private String mUrl;
    private String mImage;
    private String mPanelImage;
    private boolean mNew;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getPanelImage() {
        return mPanelImage;
    }

    public void setPanelImage(String panelImage) {
        mPanelImage = panelImage;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean isNew) {
        mNew = isNew;
    }
}
