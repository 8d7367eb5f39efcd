/*
 * Prefetches bundle page background images in sequence: each task handles one index in the
 * background, downloading through BitmapManager only when UtilsImage cannot load the image, then
 * starts a task for the next index once it finishes. Entries with a null URL are skipped but still
 * move the chain forward.
 */
package com.cytelix.pedometer.reboot.free.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.UtilsImage;

import java.util.ArrayList;

public class DownloadBundlePagesAsyncTask extends AsyncTask<Object, Void, Void> {

    private ArrayList<BundlePage> bundlePages;

    private BitmapManager bitmapManager;

    private Activity activity;

    private int position = 0;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Object... params) {

        // Params have a fixed order: page list, boxed int index, BitmapManager, Activity, matching
        // the execute call in onPostExecute.
        bundlePages = (ArrayList<BundlePage>) params[0];
        position = (int) params[1];
        bitmapManager = (BitmapManager) params[2];
        activity = (Activity) params[3];

        if(bundlePages != null && position < bundlePages.size() && bundlePages.get(position).getBackgroundUrl() != null){
            if(UtilsImage.loadBitmap(activity, bundlePages.get(position).getBackgroundUrl()) == null){
                LogService.Log("load_bundle_pages", bundlePages.get(position).getBackgroundUrl());
                bitmapManager.downloadBitmap(bundlePages.get(position).getBackgroundUrl());
            }
        }

        return null;
    }

    protected void onPostExecute(Void result){
        // The chain stops once the next index would reach the list size, so a null, empty or
        // one-item list runs only the first task.
        if(bundlePages != null && position + 1 < bundlePages.size()){
            DownloadBundlePagesAsyncTask downloadBundlePagesAsyncTask = new DownloadBundlePagesAsyncTask();
            downloadBundlePagesAsyncTask.execute(bundlePages, position + 1, bitmapManager, activity);
        }

        super.onPostExecute(result);
    }
}
