/*
 * Shows one grid or list of icons in which bundle pages come first, followed by apps. Each call
 * inflates a fresh item view and hands the icon URL to the BitmapManager. The alert label is shown
 * only after that icon has loaded, and only if the entry is new.
 */
package com.cytelix.pedometer.reboot.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<BundlePage> pages;
	private ArrayList<App> items = null;
	private BitmapManager bitmapManager;

	/**
	 * Keeps the lists it is given rather than copying them, so later changes to those lists show
	 * up through getCount and getView.
	 */
	public AppAdapter(Context context, BitmapManager bitmapManager, ArrayList<BundlePage> pages, ArrayList<App> items) {
		layoutInflater = LayoutInflater.from(context);
		this.pages = pages;
		this.items = items;
		this.bitmapManager = bitmapManager;
	}

	/**
	 * Only swaps the two lists, and this adapter does not refresh on its own.
	 */
	public void update(ArrayList<BundlePage> pages, ArrayList<App> items) {
		this.pages = pages;
		this.items = items;
	}

	/**
	 * Pages and apps share one position range, so with 2 pages and 3 apps the count is 5.
	 */
	public int getCount() {
		return pages.size() + items.size();
	}

	/**
	 * Always returns null, so callers must work from the position alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = layoutInflater.inflate(R.layout.layout_more_apps_item, parent, false);
		final ImageView imageView = view.findViewById(R.id.app_image);
		final TextView txtAlert = view.findViewById(R.id.txt_alert);

		// Positions below the page count index pages, and every later position falls through to
		// the app list.
		if (position < pages.size()) {
			imageView.setImageBitmap(null);
			// The tag holds the same URL that is passed to displayImage just below.
			imageView.setTag(pages.get(position).getIconUrl());

			BitmapManager.ImageManager imageManager = new BitmapManager.ImageManager() {
				@Override
				public void imageLoaded() {
					if (pages.get(position).isNew()) {
						txtAlert.setVisibility(View.VISIBLE);
					}
				}
			};

			bitmapManager.displayImage(pages.get(position).getIconUrl(), imageView, imageManager);
		} else {
			// Maps the shared position onto the app list, so with 2 pages, position 3 becomes app
			// index 1.
			final int appsPosition = position - pages.size();

			imageView.setImageBitmap(null);
			imageView.setTag(items.get(appsPosition).getImage());

			BitmapManager.ImageManager imageManager = new BitmapManager.ImageManager() {
				@Override
				public void imageLoaded() {
					if (items.get(appsPosition).isNew()) {
						txtAlert.setVisibility(View.VISIBLE);
					}
				}
			};

			bitmapManager.displayImage(items.get(appsPosition).getImage(), imageView, imageManager);
		}

		return view;
	}

}
