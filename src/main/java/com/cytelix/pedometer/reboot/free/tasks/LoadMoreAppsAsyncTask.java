/*
 * Fetches the more-apps plist in the background, parses it into app and bundle page lists through
 * MoreAppsManager, and updates the badge count. It then publishes the lists to static fields on
 * MoreAppsActivity and, on the main thread, to an optional listener. If the request returns null
 * or parsing throws before the fields are set, the listener receives null lists and a count of 0.
 */
package com.cytelix.pedometer.reboot.free.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.cytelix.pedometer.reboot.free.activity.MoreAppsActivity;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.more_apps.MoreAppsManager;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsBadge;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsMoreApps;
import com.cytelix.pedometer.reboot.free.plistparser.Array;
import com.cytelix.pedometer.reboot.free.plistparser.Dict;
import com.cytelix.pedometer.reboot.free.plistparser.PList;
import com.cytelix.pedometer.reboot.free.plistparser.PListXMLHandler;
import com.cytelix.pedometer.reboot.free.plistparser.PListXMLParser;
import com.cytelix.pedometer.reboot.free.utils.App;

import java.util.ArrayList;

public class LoadMoreAppsAsyncTask extends AsyncTask<Object, Void, Void> {

    private Context context;

    private int MORE_APPS_ALERTS_COUNT;

    private ArrayList<App> apps;

    private ArrayList<BundlePage> bundlePages;

    private MoreAppsDataListener moreAppsDataListener;

    public LoadMoreAppsAsyncTask(Context context, MoreAppsDataListener moreAppsDataListener){
        this.context = context;
        this.moreAppsDataListener = moreAppsDataListener;
    }

    protected Void doInBackground(Object... params) {

        String moreAppsPlistXml = UtilsMoreApps.requestMoreAppsPlist(context);

        if(moreAppsPlistXml != null){
            try{
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());

                parser.parse(moreAppsPlistXml);

                // The root element is cast to Dict, so a plist whose root is not a dictionary
                // throws here and lands in the catch.
                PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
                Array appsArray = (((Dict) actualPList.getRootElement()).getConfigurationArray("apps"));
                Array bundlesArray = (((Dict)actualPList.getRootElement()).getConfigurationArray("bundles"));

                MoreAppsManager moreAppsManager = new MoreAppsManager(context, appsArray, bundlesArray);
                apps = moreAppsManager.getApps();
                bundlePages = moreAppsManager.getBundlePages();

                // Example: 2 new apps and 1 new page give a badge and listener count of 3.
                MORE_APPS_ALERTS_COUNT = moreAppsManager.getNewAppsCount() + moreAppsManager.getNewPagesCount();
                UtilsBadge.setBadge(context, MORE_APPS_ALERTS_COUNT);

                MoreAppsActivity.apps = apps;
                MoreAppsActivity.bundlePages = bundlePages;
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        super.onPostExecute(result);

        // The listener is optional; without one, only the badge and the static activity fields are
        // updated.
        if(moreAppsDataListener != null){
            moreAppsDataListener.onDataLoaded(apps, bundlePages, MORE_APPS_ALERTS_COUNT);
        }
    }

    public interface MoreAppsDataListener{
        void onDataLoaded(ArrayList<App> apps, ArrayList<BundlePage> bundlePages, int newCount);
    }
}
