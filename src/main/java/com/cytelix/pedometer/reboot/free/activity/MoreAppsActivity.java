/*
 * Shows bundle pages and other apps in two linked views: a full-width pager on top and a gallery
 * strip below. On first entry, when the shared app list is empty, it rebuilds the app and bundle
 * lists from a plist string saved in preferences and sets the badge count. The pager lists bundle
 * pages first and apps after them, and refreshAlerts reads gallery positions in that same order.
 * Selecting in either view moves the other. Two seconds after a gallery selection, refreshAlerts
 * clears that item's new flag, saves it as seen and recounts the alerts.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.adapter.AppAdapter;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePage;
import com.cytelix.pedometer.reboot.free.more_apps.BundlePageCreator;
import com.cytelix.pedometer.reboot.free.more_apps.MoreAppsManager;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsBadge;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsMoreAppsAlerts;
import com.cytelix.pedometer.reboot.free.plistparser.Array;
import com.cytelix.pedometer.reboot.free.plistparser.Dict;
import com.cytelix.pedometer.reboot.free.plistparser.PList;
import com.cytelix.pedometer.reboot.free.plistparser.PListXMLHandler;
import com.cytelix.pedometer.reboot.free.plistparser.PListXMLParser;
import com.cytelix.pedometer.reboot.free.tasks.DownloadBannerImagesAsyncTask;
import com.cytelix.pedometer.reboot.free.tasks.DownloadBundlePagesAsyncTask;
import com.cytelix.pedometer.reboot.free.tasks.DownloadIconsAsyncTask;
import com.cytelix.pedometer.reboot.free.utils.App;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.ArrayList;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

public class MoreAppsActivity extends BaseActivity {

    /**
     * One creator per bundle page, in bundlePages order, so pager position i shows bundle page i;
     * refreshAlerts hands this same list back to the pager adapter.
     */
    private ArrayList<BundlePageCreator> pages = new ArrayList<>();

    private ViewPager banner;
    private ImageView imgClose;
    private EcoGallery gallery;

    private PhotosPagerAdapter photosPagerAdapter;
    private AppAdapter appAdapter;
    private int screenWidth;
    /**
     * Screen height minus both tab bars plus one pixel, minus the ad bar only when adsVisible is
     * set.
     */
    private float pageHeight;

    /**
     * Read only in onCreate, so calling setAdsVisible later does not change the page height
     * already computed.
     */
    private boolean adsVisible = false;

    /**
     * Shared by AppAdapter, every page creator and the three download tasks; the pager adapter
     * keeps a separate one.
     */
    private BitmapManager bitmapManager;

    private EcoGalleryAdapterView.OnItemSelectedListener listenerBottomGallery = new EcoGalleryAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, final int position, long id) {
            banner.setCurrentItem(position);

            // These runnables are never cancelled, so every selection, even one scrolled past
            // quickly, marks its own captured position as seen two seconds later.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            refreshAlerts(position);
                        }
                    },
                    2000L);
        }

        @Override
        public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
        }
    };

    private ViewPager.OnPageChangeListener bannerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the gallery strip on the same item when the user swipes the banner.
            gallery.setSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_apps);

        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // apps is static in BaseActivity, so once any instance has filled it the saved plist is
        // not parsed again.
        if (apps.size() == 0) {
            try {
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());

                String savedMoreApps = UtilsPreferences.getSavedMoreApps(getBaseContext());
                // An empty saved string means nothing is stored yet; the lists then stay as they
                // were.
                if (!savedMoreApps.equals("")) {
                    parser.parse(savedMoreApps);
                    PList result = ((PListXMLHandler) parser.getHandler()).getPlist();
                    // The root must be a Dict holding "apps" and "bundles" arrays; any other shape
                    // throws and ends up in the catch below.
                    Array appsArray = ((Dict) result.getRootElement()).getConfigurationArray("apps");
                    Array bundlesArray = ((Dict) result.getRootElement()).getConfigurationArray("bundles");


                    MoreAppsManager moreAppsManager = new MoreAppsManager(this, appsArray, bundlesArray);

                    BaseActivity.apps = moreAppsManager.getApps();
                    BaseActivity.bundlePages = moreAppsManager.getBundlePages();

                    // The badge shows new apps plus new bundle pages, as counted by the manager.
                    MORE_APPS_ALERTS_COUNT = moreAppsManager.getNewAppsCount() + moreAppsManager.getNewPagesCount();

                    UtilsBadge.setBadge(this, MORE_APPS_ALERTS_COUNT);
                }

            } catch (Throwable t) {
                // Any failure is only logged; static fields assigned before it keep their new
                // values and the screen is built from whatever lists exist.
                t.printStackTrace();
            }
        }

        float hOffset = getResources().getDimension(R.dimen.tab_bar_height) + getResources().getDimension(R.dimen.more_apps_tab_bar_height);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        // Example: a 1920 px tall screen with tab bars of 56 and 48 px gives 1920 - 104 + 1 =
        // 1817.
        pageHeight = metrics.heightPixels - hOffset + 1;

        if (adsVisible)
            pageHeight -= getResources().getDimension(R.dimen.ads_bar_height);

        bitmapManager = new BitmapManager(this);

        // Must run after bitmapManager is created, because each creator receives it.
        pages = getPageCreators(screenWidth, pageHeight);

        photosPagerAdapter = new PhotosPagerAdapter(this, pages, apps);
        appAdapter = new AppAdapter(this, bitmapManager, bundlePages, apps);

        banner = findViewById(R.id.imagePanel);
        banner.setAdapter(photosPagerAdapter);
        banner.addOnPageChangeListener(bannerPageChangeListener);

        gallery = (EcoGallery) findViewById(R.id.gallery);
        gallery.setAdapter(appAdapter);

        // Until this first delay ends, gallery selections neither move the banner nor mark items
        // seen; two seconds after the listener is attached, item 0 is marked seen.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        gallery.setOnItemSelectedListener(listenerBottomGallery);

                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        refreshAlerts(0);
                                    }
                                },
                                2000L);
                    }
                },
                2000L);
       // The downloads receive the same static lists and the activity's BitmapManager used by the
       // gallery adapter.
       new DownloadBundlePagesAsyncTask().execute(BaseActivity.bundlePages, 0, bitmapManager, this);
       new DownloadBannerImagesAsyncTask().execute(BaseActivity.apps, 0, bitmapManager, this);
       new DownloadIconsAsyncTask().execute(BaseActivity.bundlePages, BaseActivity.apps, 0, bitmapManager, this);
    }


    /**
     * Returns an empty list when bundlePages is null, so the pager then holds only apps.
     */
    private ArrayList<BundlePageCreator> getPageCreators(int width, float height) {
        ArrayList<BundlePageCreator> result = new ArrayList<>();


        if (bundlePages != null) {

            for (int i = 0; i < bundlePages.size(); i++) {
                result.add((new BundlePageCreator(this, bitmapManager, width, height, bundlePages.get(i))));
            }
        }


        return result;
    }

    private void refreshAlerts(int position) {
        boolean changed = false;
        // Positions at or past the bundle count map to apps. Example: with 3 bundle pages,
        // position 4 means apps index 1.
        if (bundlePages != null && apps != null && apps.size() > 0 && position >= bundlePages.size()) {

            int i = position - bundlePages.size();
            if (i < apps.size() && apps.get(i).isNew()) {
                apps.get(i).setNew(false);
                changed = true;

                UtilsMoreAppsAlerts.saveAlert(this, apps.get(i).getName());
                appAdapter.update(bundlePages, apps);
            }
        } else {
            // Here position is taken as a bundle page index.
            if (bundlePages != null && bundlePages.size() > 0 && bundlePages.get(position).isNew()) {
                bundlePages.get(position).setNew(false);
                changed = true;

                UtilsMoreAppsAlerts.saveAlert(this, bundlePages.get(position).getName());
                appAdapter.update(bundlePages, apps);
            }
        }

        if (changed) {
            int count = 0;

            // The total is recounted over both lists rather than decremented, so it always matches
            // the current flags.
            for (int i = 0; i < apps.size(); i++)
                if (apps.get(i).isNew())
                    count++;

            if (bundlePages != null) {
                for (int i = 0; i < bundlePages.size(); i++)
                    if (bundlePages.get(i).isNew())
                        count++;
            }

            MORE_APPS_ALERTS_COUNT = count;

            // The same lists are handed back; notifying makes the pager and gallery redraw so the
            // cleared new markers show.
            photosPagerAdapter.update(pages, apps);
            photosPagerAdapter.notifyDataSetChanged();

            appAdapter.notifyDataSetChanged();

            banner.invalidate();

        }
    }


    /**
     * Builds pager pages on demand: a bundle page's own view for low positions, otherwise an
     * inflated panel image for an app.
     */
    public class PhotosPagerAdapter extends PagerAdapter {

        private ArrayList<BundlePageCreator> pages;
        private ArrayList<App> apps;
        private BitmapManager bitmapManager;

        public PhotosPagerAdapter(Context context, ArrayList<BundlePageCreator> pages, ArrayList<App> apps) {
            this.pages = pages;
            this.apps = apps;

            // Separate from the activity's manager, so panel images load through their own
            // instance.
            bitmapManager = new BitmapManager(context);
        }

        private void update(ArrayList<BundlePageCreator> pages, ArrayList<App> apps) {
            this.pages = pages;
            this.apps = apps;
        }

        @Override
        public int getCount() {
            // Must match the position scheme in instantiateItem: bundle pages first, then apps.
            return pages.size() + apps.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View result;

            if (position < pages.size()) {
                result = pages.get(position).getView();
            } else {
                LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Final so the click listener below opens the app for this exact page.
                final int appIndex = position - pages.size();
                FrameLayout imageHolder = (FrameLayout) inflater.inflate(R.layout.item_pager_photo, null);

                final ImageView image = (ImageView) imageHolder.findViewById(R.id.img);
                final ProgressBar progressBar = (ProgressBar) imageHolder.findViewById(R.id.progress_bar);

                if (apps.get(appIndex) != null) {

                    // The tag records which panel image this view is waiting for.
                    image.setTag(apps.get(appIndex).getPanelImage());

                    bitmapManager.displayImage(apps.get(appIndex).getPanelImage(), image, new BitmapManager.ImageManager() {
                        @Override
                        public void imageLoaded() {
                            // The spinner stays visible until the image finishes loading.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    image.setImageBitmap(null);
                    image.setTag(null);
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the app's URL with whatever handler the system picks for
                        // ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(appIndex).getUrl())));
                    }
                });

                result = imageHolder;
            }
            container.addView(result);

            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, since each key is the view that was added.
            return view == object;
        }

    }

    public ArrayList<App> getApps() {
        return apps;
    }

    /**
     * Writes the static list shared through BaseActivity, so it affects every instance and the
     * empty check in onCreate.
     */
    public void setApps(ArrayList<App> apps) {
        MoreAppsActivity.apps = apps;
    }

    public void setBundles(ArrayList<BundlePage> bundles) {
        MoreAppsActivity.bundlePages = bundles;
    }

    public void setAdsVisible(boolean adsVisible) {
        this.adsVisible = adsVisible;
    }
}
