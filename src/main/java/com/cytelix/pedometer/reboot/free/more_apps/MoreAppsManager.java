/*
 * Turns two parsed plist arrays into a list of apps and a list of bundle pages, and counts how
 * many of each are new. An item counts as new only when its is_new value is 1 and
 * UtilsMoreAppsAlerts has no seen flag stored under its name. Both lists and both counts are
 * computed once, in the constructor. The setters replace them without recounting.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

import android.content.Context;

import com.cytelix.pedometer.reboot.free.plistparser.Array;
import com.cytelix.pedometer.reboot.free.plistparser.Dict;
import com.cytelix.pedometer.reboot.free.utils.App;

import java.util.ArrayList;

public class MoreAppsManager {
    private ArrayList<App> apps;
    /**
     * Set as a side effect of parseApps. setApps leaves it unchanged, and so does setBundlePages
     * for newPagesCount.
     */
    private int newAppsCount = 0;
    private ArrayList<BundlePage> bundlePages;
    private int newPagesCount = 0;
    private Context context;

    public MoreAppsManager(Context context, Array appsArray, Array bundlePageArray) {
        // Must be assigned before parsing, because both parse methods read seen flags through it.
        // With a null context every seen check returns false, so is_new alone decides.
        this.context = context;
        apps = parseApps(appsArray);
        bundlePages = parseBundlePages(bundlePageArray);
    }

    /**
     * Reads name, url, icon, banner568 and is_new from each entry; an entry that is not a Dict
     * fails the cast. For example, three apps with is_new values 1, 1 and 0, where the first is
     * already seen, give a count of 1.
     */
    private ArrayList<App> parseApps(Array appsArray) {
        ArrayList<App> apps = new ArrayList<App>();
        int numNewApps = 0;
        for (int i = 0; i < appsArray.size(); i++) {
            App app = new App();
            app.setName(((Dict)appsArray.get(i)).getConfiguration("name").getValue());
            app.setUrl(((Dict)appsArray.get(i)).getConfiguration("url").getValue());
            app.setImage(((Dict)appsArray.get(i)).getConfiguration("icon").getValue());
            String panelImage = ((Dict)appsArray.get(i)).getConfiguration("banner568").getValue();
            boolean isAppSeen = UtilsMoreAppsAlerts.getAlert(context, app.getName());
            if (! isAppSeen) {
                // Only the value 1 marks an app new; 0 or any other number does not.
                app.setNew(((Dict)appsArray.get(i)).getConfigurationInteger("is_new").getValue() == 1);
            } else {
                app.setNew(false);
            }
            if (app.isNew())
                numNewApps++;
            app.setPanelImage(panelImage);
            apps.add(app);
        }
        newAppsCount = numNewApps;
        return apps;
    }

    private ArrayList<BundlePage> parseBundlePages(Array bundlePagesArray) {
        ArrayList<BundlePage> bundlePages = new ArrayList<BundlePage>();
        int numNewPages = 0;
        for (int i = 0; i < bundlePagesArray.size(); i++) {
            Dict page = (Dict)bundlePagesArray.get(i);
            String pageName = page.getConfiguration("name").getValue();
            int isNew = page.getConfigurationInteger("is_new").getValue();
            String pageIconUrl = page.getConfiguration("iconUrl").getValue();
            String pageBackgroundUrl = page.getConfiguration("backgroundUrl").getValue();
            Array pageButtons = page.getConfigurationArray("buttons");
            ArrayList<BundleButton> bundleButtons = new ArrayList<BundleButton>();
            for (int j = 0; j < pageButtons.size(); j++) {
                Dict buttonDict = (Dict)pageButtons.get(j);
                String buttonName = buttonDict.getConfiguration("name").getValue();
                int posX = buttonDict.getConfigurationInteger("posX").getValue();
                int posY = buttonDict.getConfigurationInteger("posY").getValue();
                int width = buttonDict.getConfigurationInteger("width").getValue();
                int height = buttonDict.getConfigurationInteger("height").getValue();
                String imageUrl = buttonDict.getConfiguration("imageUrl").getValue();
                String linkUrl = buttonDict.getConfiguration("linkUrl").getValue();
                // Values are read as posX, posY, width, height, but the constructor takes name,
                // imageUrl and linkUrl before the four integers.
                bundleButtons.add(new BundleButton(buttonName, imageUrl, linkUrl, posX, posY, width , height));
            }
            boolean pageIsNew = false;
            // Pages and apps look up seen flags by name in the same preference file, so a page and
            // an app with the same name share one flag.
            boolean isPageSeen = UtilsMoreAppsAlerts.getAlert(context, pageName);
            if (! isPageSeen) {
                // True only when the page is unseen and its is_new value is exactly 1.
                pageIsNew = isNew == 1 ? true : false;
            }
            if (pageIsNew)
                numNewPages++;
            bundlePages.add(new BundlePage(pageName, pageIconUrl, pageBackgroundUrl, bundleButtons, pageIsNew));
        }
        newPagesCount = numNewPages;
        return bundlePages;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setApps(ArrayList<App> apps) {
        this.apps = apps;
    }

    public int getNewAppsCount() {
        return newAppsCount;
    }

    public void setNewAppsCount(int newAppsCount) {
        this.newAppsCount = newAppsCount;
    }

    public ArrayList<BundlePage> getBundlePages() {
        return bundlePages;
    }

    public void setBundlePages(ArrayList<BundlePage> bundlePages) {
        this.bundlePages = bundlePages;
    }

    public int getNewPagesCount() {
        return newPagesCount;
    }

    public void setNewPagesCount(int newPagesCount) {
        this.newPagesCount = newPagesCount;
    }
}
