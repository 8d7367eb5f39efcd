/*
 * Prefetches app panel images one index at a time, with each finished task starting a new task for
 * the next index so downloads run in sequence. Each task downloads through BitmapManager only when
 * UtilsImage cannot already load the image, and passes the same list, manager and activity along.
 */
package com.cytelix.pedometer.reboot.free.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.UtilsImage;

import java.util.ArrayList;

public class DownloadBannerImagesAsyncTask extends AsyncTask<Object, Void, Void> {

    private ArrayList<App> apps;

    private BitmapManager bitmapManager;

    private Activity activity;

    private int position = 0;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Object... params) {

        // Arguments are read by position: app list, boxed int index, BitmapManager, Activity; the
        // caller and onPostExecute must keep this order.
        apps = (ArrayList<App>) params[0];
        position = (int) params[1];
        bitmapManager = (BitmapManager) params[2];
        activity = (Activity) params[3];

        if(apps != null && position < apps.size() && apps.get(position).getPanelImage() != null){
            if(UtilsImage.loadBitmap(activity, apps.get(position).getPanelImage()) == null){
                LogService.Log("load_banner", apps.get(position).getPanelImage());
                bitmapManager.downloadBitmap(apps.get(position).getPanelImage());
            }
        }

        return null;
    }

    protected void onPostExecute(Void result){
        // A new task is created because an AsyncTask instance executes only once; with three apps,
        // indices 0, 1 and 2 run and the task at index 2 starts none.
        if(apps != null && position + 1 < apps.size()){
            DownloadBannerImagesAsyncTask downloadBannerImagesAsyncTask = new DownloadBannerImagesAsyncTask();
            downloadBannerImagesAsyncTask.execute(apps, position + 1, bitmapManager, activity);
        }

        super.onPostExecute(result);
    }
}
