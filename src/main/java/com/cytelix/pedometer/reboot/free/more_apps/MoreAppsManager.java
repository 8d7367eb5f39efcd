package com.cytelix.pedometer.reboot.free.more_apps;

import android.content.Context;

import com.cytelix.pedometer.reboot.free.plistparser.Array;
import com.cytelix.pedometer.reboot.free.plistparser.Dict;
import com.cytelix.pedometer.reboot.free.utils.App;

import java.util.ArrayList;

/**
 * Parses the plist arrays into apps and bundle pages and counts the ones still marked new.
 */
public class MoreAppsManager {
    private ArrayList<App> apps;
    private int newAppsCount = 0;
    private ArrayList<BundlePage> bundlePages;
    private int newPagesCount = 0;
    private Context context;

    public MoreAppsManager(Context context, Array appsArray, Array bundlePageArray) {
        // Context has to be set before parsing, because both parsers read seen-flags from
        // preferences.
        this.context = context;
        apps = parseApps(appsArray);
        bundlePages = parseBundlePages(bundlePageArray);
    }

    private ArrayList<App> parseApps(Array appsArray) {
        ArrayList<App> apps = new ArrayList<App>();
        int numNewsApps = 0;
        for (int i = 0; i < appsArray.size(); i++) {
            App app = new App();
            app.setName(((Dict)appsArray.get(i)).getConfiguration("name").getValue());
            app.setUrl(((Dict)appsArray.get(i)).getConfiguration("url").getValue());
            app.setImage(((Dict)appsArray.get(i)).getConfiguration("icon").getValue());
            String panelImage = ((Dict)appsArray.get(i)).getConfiguration("banner568").getValue();
            // True means the item was already marked as seen. In that case it is never new,
            // whatever is_new says.
            boolean isAppChanged = UtilsMoreAppsAlerts.getAlert(context, app.getName());
            if (! isAppChanged) {
                // Only an is_new value of exactly 1 counts as new.
                app.setNew(((Dict)appsArray.get(i)).getConfigurationInteger("is_new").getValue() == 1);
            } else {
                app.setNew(false);
            }
            if (app.isNew())
                numNewsApps++;
            app.setPanelImage(panelImage);
            apps.add(app);
        }
        // The count reflects only the most recent parse.
        newAppsCount = numNewsApps;
        return apps;
    }

    private ArrayList<BundlePage> parseBundlePages(Array bundlePagesArray) {
        ArrayList<BundlePage> bundlePages = new ArrayList<BundlePage>();
        int numNewsPage = 0;
        for (int i = 0; i < bundlePagesArray.size(); i++) {
            Dict page = (Dict)bundlePagesArray.get(i);
            String pageName = page.getConfiguration("name").getValue();
            int isNew = page.getConfigurationInteger("is_new").getValue();
            String pageIconUrl = page.getConfiguration("iconUrl").getValue();
            String pageBackgroundUrl = page.getConfiguration("backgroundUrl").getValue();
            Array pageButtons = page.getConfigurationArray("buttons");
            ArrayList<BundleButton> bundleButtons = new ArrayList<BundleButton>();
            for (int j = 0; j < pageButtons.size(); j++) {
                Dict buttonPage = (Dict)pageButtons.get(j);
                String buttonName = buttonPage.getConfiguration("name").getValue();
                int posX = buttonPage.getConfigurationInteger("posX").getValue();
                int posY = buttonPage.getConfigurationInteger("posY").getValue();
                int width = buttonPage.getConfigurationInteger("width").getValue();
                int height = buttonPage.getConfigurationInteger("height").getValue();
                String imageUrl = buttonPage.getConfiguration("imageUrl").getValue();
                String linkUrl = buttonPage.getConfiguration("linkUrl").getValue();
                bundleButtons.add(new BundleButton(buttonName, imageUrl, linkUrl, posX, posY, width , height));
            }
            boolean isNewTemp = false;
            // The same seen-flag store is used as for apps, keyed by page name. An app and a page
            // with the same name share one flag.
            boolean isPageChanged = UtilsMoreAppsAlerts.getAlert(context, pageName);
            if (! isPageChanged) {
                isNewTemp = isNew == 1 ? true : false;
            }
            if (isNewTemp)
                numNewsPage++;
            BundlePage bundlePage = new BundlePage(pageName, pageIconUrl, pageBackgroundUrl, bundleButtons, isNewTemp);
            bundlePages.add(bundlePage);
        }
        newPagesCount = numNewsPage;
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
