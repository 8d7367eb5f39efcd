/*
 * Prefetches icons for bundle pages and apps through one chain of tasks, where a single running
 * index first covers every bundle page and then continues into the apps list. Each task checks one
 * icon, downloads it through BitmapManager only when UtilsImage cannot load it, and on completion
 * starts a new task at the next index with the same arguments.
 */
package com.cytelix.pedometer.reboot.free.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.UtilsImage;

import java.util.ArrayList;

public class DownloadIconsAsyncTask extends AsyncTask<Object, Void, Void> {

    private ArrayList<BundlePage> bundlePages;

    private ArrayList<App> apps;

    private BitmapManager bitmapManager;

    private Activity activity;

    private int position = 0;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Object... params) {

        // Five positional params: page list, app list, boxed int index, BitmapManager, Activity.
        bundlePages = (ArrayList<BundlePage>) params[0];
        apps = (ArrayList<App>) params[1];
        position = (int) params[2];
        bitmapManager = (BitmapManager) params[3];
        activity = (Activity) params[4];

        // A null bundle page list counts as 0 pages, as in onPostExecute.
        int bundlePagesCount = bundlePages != null ? bundlePages.size() : 0;
        if(bundlePages != null || apps != null){
            // Example: with 2 pages and 3 apps, indices 0 and 1 load page icons, and indices 2 to
            // 4 map to apps 0 to 2.
            if(position < bundlePagesCount && bundlePages.get(position).getIconUrl() != null){
                if(UtilsImage.loadBitmap(activity, bundlePages.get(position).getIconUrl()) == null){
                    LogService.Log("load_bundle_pages_icon", bundlePages.get(position).getIconUrl());
                    bitmapManager.downloadBitmap(bundlePages.get(position).getIconUrl());
                }
            }else{
                // positions past the bundle pages index into the apps list
                int appsPosition = position - bundlePagesCount;
                if(appsPosition < apps.size() && apps.get(appsPosition).getImage() != null){
                    if(UtilsImage.loadBitmap(activity, apps.get(appsPosition).getImage()) == null){
                        LogService.Log("load_apps_icon", apps.get(appsPosition).getImage());
                        bitmapManager.downloadBitmap(apps.get(appsPosition).getImage());
                    }
                }
            }
        }

        return null;
    }

    protected void onPostExecute(Void result){
        int bundlePagesCount = bundlePages != null ? bundlePages.size() : 0;
        // The chain continues only while apps is non-null and the next index stays below pages
        // plus apps, which is 5 in the example above.
        if(apps != null && position + 1 < bundlePagesCount + apps.size()){
            DownloadIconsAsyncTask downloadIconsAsyncTask = new DownloadIconsAsyncTask();
            downloadIconsAsyncTask.execute(bundlePages, apps, position + 1, bitmapManager, activity);
        }

        super.onPostExecute(result);
    }
}
