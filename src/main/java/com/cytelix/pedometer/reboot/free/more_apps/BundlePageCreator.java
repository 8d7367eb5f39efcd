/*
 * Builds the view for one bundle page whose content is laid out in a fixed 800 by 1280 design
 * space. The constructor derives a page size with that aspect ratio and centres the page in a
 * full-size frame. A progress bar sits over the background image while the image loads. Once the
 * background's load callback runs, each button is scaled into place by getParamsRelativeToScreen
 * and given its own image and, if present, a link. getView returns the finished frame.
 */
package com.cytelix.pedometer.reboot.free.more_apps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.utils.BitmapManager;

import java.util.ArrayList;

public class BundlePageCreator {
    /**
     * Design-space size that button positions and sizes are measured against; the 800:1280 ratio
     * also fixes the page's aspect ratio.
     */
    private static final int DEFAULT_PAGE_WIDTH = 800;
    private static final int DEFAULT_PAGE_HEIGHT = 1280;

    /**
     * Actual page size in pixels, set first in the constructor so the later load callback can
     * scale buttons with it.
     */
    private float pageWidth;
    private float pageHeight;
    private FrameLayout parentLayout;
    private ArrayList<Alert> alerts;

    public BundlePageCreator(final Context context, final BitmapManager bitmapManager, int pageWidth, float pageHeight, final BundlePage bundlePage) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        // Shrink the default width by the same percentage the height differs from the default height
        float heightReductionPercent = 100.0f * (DEFAULT_PAGE_HEIGHT - pageHeight) / DEFAULT_PAGE_HEIGHT;
        // For a pageHeight of 960 the reduction is 25 percent, so the width is 800 - 200 = 600,
        // and 600 by 960 keeps the 800:1280 ratio.
        this.pageWidth = DEFAULT_PAGE_WIDTH - ( (heightReductionPercent *  DEFAULT_PAGE_WIDTH) / 100);

        parentLayout = new FrameLayout(context);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final FrameLayout pageLayout = new FrameLayout(context);
        // Both casts truncate. The same params, with centre gravity, are reused when the page is
        // added to parentLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) this.pageWidth, (int) this.pageHeight );
        params.gravity = Gravity.CENTER;
        pageLayout.setLayoutParams(params);

        ImageView ivBackgroundImage = new ImageView(context);
        ivBackgroundImage.setTag(bundlePage.getBackgroundUrl());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so only progressParams decide its size and placement when it is
        // added below.
        final ProgressBar progressBar = (ProgressBar)inflater.inflate(R.layout.item_progress_dialog, null);

        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;

        LayoutParams imageBackgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageLayout.addView(ivBackgroundImage, imageBackgroundParams);
        pageLayout.addView(progressBar, progressParams);

        // Buttons are created only inside this callback, so none appear until imageLoaded runs for
        // the background.
        bitmapManager.displayImage(bundlePage.getBackgroundUrl(),
                           ivBackgroundImage,
                                  new BitmapManager.ImageManager() {
                               @Override
                               public void imageLoaded() {
                                   progressBar.setVisibility(View.GONE);
                                   // FrameLayout draws children in the order they are added, so a
                                   // later button covers an earlier one where they overlap.
                                   for (int i = 0; i < bundlePage.getButtons().size(); i++) {
                                       final BundleButton bundleButton = bundlePage.getButtons().get(i);
                                       ImageView imageButton = new ImageView(context);
                                       // With a null or empty link no click listener is set, so
                                       // tapping the button does nothing.
                                       if (bundleButton.getLinkUrl() != null && bundleButton.getLinkUrl().length() > 0) {
                                           imageButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundleButton.getLinkUrl())));
                                               }
                                           });
                                       }
                                       LayoutParams buttonParams = getParamsRelativeToScreen(bundleButton.getPosX(),
                                               bundleButton.getPosY(),
                                               bundleButton.getWidth(),
                                               bundleButton.getHeight());
                                       pageLayout.addView(imageButton, buttonParams);
                                       imageButton.setTag(bundleButton.getImageUrl());
                                       bitmapManager.displayImage(
                                               bundlePage.getButtons().get(i).getImageUrl(),
                                               imageButton,
                                               null);
                                   }
                               }
                           });
        alerts = new ArrayList<Alert>();
        parentLayout.addView(pageLayout, params);
    }

    /**
     * Maps a rectangle from the design space onto the page, scaling x values by pageWidth/800 and
     * y values by pageHeight/1280. On a 600 by 960 page, a 200 by 100 button at (400, 640) becomes
     * 150 by 75, with a left margin of 300 and a top margin of 480. Every result is truncated to
     * whole pixels.
     */
    private LayoutParams getParamsRelativeToScreen(int posX, int posY, int width, int height) {
        float widthImage = width;
        float heightImage = height;
        widthImage = (widthImage * pageWidth) / DEFAULT_PAGE_WIDTH;
        heightImage = (heightImage * pageHeight) / DEFAULT_PAGE_HEIGHT;

        LayoutParams params = new LayoutParams((int)widthImage, (int)heightImage);

        float yTopMargin = (posY * pageHeight) / DEFAULT_PAGE_HEIGHT;
        // No gravity is set, so FrameLayout places the child from the top-left corner and the
        // margins act as its offset within the page.
        params.topMargin = (int)yTopMargin;
        float xLeftMargin = (posX * pageWidth) / DEFAULT_PAGE_WIDTH;
        params.leftMargin = (int)xLeftMargin;

        return params;
    }

    public View getView() {
        return parentLayout;
    }

    /**
     * Hides the text view of every entry with an equal name, not only the first. With no match,
     * nothing changes. Entries are hidden, not removed from the list.
     */
    public void removeAlert(String name) {
        for (int i = 0; i < alerts.size(); i++) {
            if (alerts.get(i).getName().equals(name)) {
                alerts.get(i).getTxtAlert().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs an alert name with the text view that removeAlert hides.
     */
    private class Alert {
        private String name;
        private TextView txtAlert;

        public Alert(String name, TextView txtAlert) {
            this.name = name;
            this.txtAlert = txtAlert;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TextView getTxtAlert() {
            return txtAlert;
        }

        public void setTxtAlert(TextView txtAlert) {
            this.txtAlert = txtAlert;
        }
    }
}
