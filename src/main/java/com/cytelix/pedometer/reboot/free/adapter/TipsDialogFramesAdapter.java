/*
 * Supplies one page ("frame") of app entries to an AdapterView. It reports frameCount rows and
 * maps each row to an index in the app list by adding firstFramePosition. Each filled row shows
 * the app name in grey and hands the app's image to the BitmapManager to display.
 */
package com.cytelix.pedometer.reboot.free.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.ImageLoader;

import java.util.ArrayList;

public class TipsDialogFramesAdapter extends BaseAdapter {
    private ArrayList<App> items;
    private BitmapManager bitmapManager;
    private Context context;
    private ImageLoader imageLoader;
    private int firstFramePosition, frameCount;

    public TipsDialogFramesAdapter(Context context, BitmapManager imageBitmapManager, final int frameCount, final int firstPosition, ArrayList<App> data) {

        this.context = context;
        bitmapManager = imageBitmapManager;
        this.frameCount = frameCount;
        firstFramePosition = firstPosition;
        items = data;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // The count is frameCount, not the list size.
        return frameCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the App at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // For example, firstFramePosition 8 with position 2 gives item 10.
        int itemIndex = position + firstFramePosition;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_apps_item, parent, false);
        }

        // With 10 items, firstFramePosition 8 and frameCount 4, positions 2 and 3 map to indexes
        // 10 and 11 and return the view without setting a name or image.
        if (items != null && itemIndex < items.size()) {
            App item = items.get(itemIndex);

            TextView appView = view.findViewById(R.id.app_name);
            appView.setVisibility(View.VISIBLE);
            appView.setTextColor(Color.parseColor("#999999"));
            appView.setText(item.getName());

            ImageView appImage = view.findViewById(R.id.app_image);

            appImage.setTag(item.getImage());
            bitmapManager.displayImage(item.getImage(), appImage, null);
        }
        return view;
    }
}
