/*
 * Shows a scrolling list of settings rows and acts on taps. onCreate inflates the layout and sets
 * the background, then builds the fixed item list. It hands that list and the click listener to
 * SettingsAdapter, and wires a divider decoration and the toolbar back button. Taps come back
 * through onSettingsItemClickListener, which switches on the item type to send broadcasts, open
 * another screen or call a Utils helper. Every close passes through finish, which sets a slide-out
 * animation, while both back paths swap in a left/right slide instead.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.adapter.SettingsAdapter;
import com.cytelix.pedometer.reboot.free.data.SettingsItem;
import com.cytelix.pedometer.reboot.free.interfaces.IOnItemClickManager;
import com.cytelix.pedometer.reboot.free.utils.SettingsType;
import com.cytelix.pedometer.reboot.free.utils.Utils;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerViewSettings;
    /**
     * Filled only by initializeItems, which appends without clearing; the adapter receives this
     * same list object, not a copy made here.
     */
    private ArrayList<SettingsItem> mSettingsItemList = new ArrayList<SettingsItem>();
    private SettingsAdapter mSettingsAdapter;

    /**
     * Settings icons
     */

    private int iconBgAnimation;
    private int iconBgColor;
    private int iconTrackCalories;
    private int iconDistance;
    private int iconDailyUpdates;
    private int iconShowIntro;
    private int iconRate;
    private int iconMoreApps;
    private int iconForums;
    private int iconFeedback;
    private int iconTips;
    private int iconSharing;

    private int iconRestorePurchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeItems, because its findViewById calls look up
        // the list and the toolbar inside this layout.
        setContentView(R.layout.activity_settings);

        setBackgroundColor();
        initializeItems();
    }

    /**
     * Initialize items for the settings list
     */
    public void initializeItems() {

        // The first argument is the item type the click switch matches. List position only sets
        // display order. The distance, daily updates, background animation, background and tips
        // screen types have no case and fall to default, so tapping them runs nothing here.
        mSettingsItemList.add(new SettingsItem(SettingsType.TRACK_CALORIES, R.mipmap.ic_track_calories_orange, R.mipmap.ic_track_calories_green, getString(R.string.text_track_calories)));
        mSettingsItemList.add(new SettingsItem(SettingsType.RESTORE_PURCHASES, R.mipmap.ic_restore_purchases_orange, R.mipmap.ic_restore_purchases_green, getString(R.string.text_restore_purchases)));
        mSettingsItemList.add(new SettingsItem(SettingsType.DISTANCE, R.mipmap.ic_distance_orange, R.mipmap.ic_distance_green, getString(R.string.text_distance)));
        mSettingsItemList.add(new SettingsItem(SettingsType.DAILY_UPDATES, R.mipmap.ic_daily_updates_orange, R.mipmap.ic_daily_updates_green, getString(R.string.text_daily_updates)));
        mSettingsItemList.add(new SettingsItem(SettingsType.BACKGROUND_ANIMATION, R.mipmap.ic_bg_animation_orange, R.mipmap.ic_bg_animation_green, getString(R.string.text_background_animation)));
        mSettingsItemList.add(new SettingsItem(SettingsType.BACKGROUND, R.mipmap.ic_bg_color_orange, R.mipmap.ic_bg_color_green, getString(R.string.text_background)));
        mSettingsItemList.add(new SettingsItem(SettingsType.SHOW_INTRODUCTION, R.mipmap.ic_show_intro_orange, R.mipmap.ic_show_intro_green, getString(R.string.text_show_introduction)));
        mSettingsItemList.add(new SettingsItem(SettingsType.HISTORY, R.mipmap.ic_history_orange, R.mipmap.ic_history_green, getString(R.string.text_history)));
        mSettingsItemList.add(new SettingsItem(SettingsType.RATE_US, R.mipmap.ic_rate_orange, R.mipmap.ic_rate_green, getString(R.string.text_rate_us)));
        mSettingsItemList.add(new SettingsItem(SettingsType.MORE_APPS, R.mipmap.ic_more_apps_orange, R.mipmap.ic_more_apps_green, getString(R.string.text_more_apps)));
        mSettingsItemList.add(new SettingsItem(SettingsType.CYTELIX_FORUM, R.mipmap.ic_forums_orange, R.mipmap.ic_forums_green, getString(R.string.text_cytelix_forum)));
        mSettingsItemList.add(new SettingsItem(SettingsType.FEEDBACK, R.mipmap.ic_feedback_orange, R.mipmap.ic_feedback_green, getString(R.string.text_feedback)));
        mSettingsItemList.add(new SettingsItem(SettingsType.TIPS_SCREEN, R.mipmap.ic_tips_orange, R.mipmap.ic_tips_green, getString(R.string.text_tips_screen)));
        mSettingsItemList.add(new SettingsItem(SettingsType.SHARING, R.mipmap.ic_sharing_orange, R.mipmap.ic_sharing_green, getString(R.string.text_sharing)));


        // onSettingsItemClickListener is a field initializer, so it already exists when onCreate
        // reaches this line, even though it is declared further down.
        mSettingsAdapter = new SettingsAdapter(this, mSettingsItemList, onSettingsItemClickListener);

        mRecyclerViewSettings = (RecyclerView) findViewById(R.id.recycler_view_settings_list);
        // A vertical linear layout shows one row per item in list order; the decoration then adds
        // a line under each row.
        mRecyclerViewSettings.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewSettings.setAdapter(mSettingsAdapter);
        mRecyclerViewSettings.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The back image is looked up inside the toolbar layout; this activity is its click
        // listener, and onClick routes the tap to onBackPressed.
        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.layout_toolbar);
        ImageView imgToolbarBack = (ImageView) toolbarLayout.findViewById(R.id.img_toolbar_back);
        imgToolbarBack.setOnClickListener(this);
    }

    /**
     * OnClickListener when an item is clicked in the recycler view
     */
    public IOnItemClickManager onSettingsItemClickListener = new IOnItemClickManager() {
        @Override
        public void onItemClick(Object object) {
            // The adapter is given only SettingsItem objects from this list, so the cast holds for
            // each tap it reports.
            SettingsItem clickedItem = (SettingsItem) object;
            switch (clickedItem.getmItemType()) {
                // Both local broadcasts reach only receivers registered with LocalBroadcastManager
                // for these action strings in this process, and delivery is posted to the main
                // thread; finish then closes the screen with the slide_out animation.
                case SettingsType.TRACK_CALORIES:
                    // Track calories
                    LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("updateViewBroadcastReceiver"));
                    LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("updateGoalViewBroadcastReceiver"));
                    finish();
                    break;
                // Same pattern as the case above with the two restore action strings: send both
                // broadcasts, then close.
                case SettingsType.RESTORE_PURCHASES:
                    // Restore purchases
                    LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("restorePurchasesBroadcastReceiver"));
                    LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("restoreGoalPurchasesBroadcastReceiver"));
                    finish();
                    break;
                // The remaining cases open another screen or hand off to a Utils helper with this
                // activity as context; none of them calls finish in this method.
                case SettingsType.SHOW_INTRODUCTION:

                    startIntroductionPage();
                    break;
                case SettingsType.HISTORY:

                    startHistoryPage();
                    break;
                case SettingsType.RATE_US:
                    Utils.rateUs(SettingsActivity.this);

                    break;
                case SettingsType.MORE_APPS:

                    startMoreAppsPage();
                    break;
                case SettingsType.CYTELIX_FORUM:

                    startCytelixForumPage();
                    break;
                case SettingsType.FEEDBACK:

                    Utils.sendFeedback(SettingsActivity.this);
                    break;
                case SettingsType.SHARING:

                    Utils.shareApplication(SettingsActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen comes to the front, including right after
        // onCreate, so rows are redrawn from current state after returning from a screen opened
        // here.
        mSettingsAdapter.notifyDataSetChanged();
    }

    /**
     * Draws the line between items
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Loaded once in the constructor; its bounds are reset for each row on every draw. The
         * class is inner, so getResources below uses the activity's resources.
         */
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.shape_line_divider);

        }

        /**
         * Runs after the rows are drawn, so the grey band and the line sit on top of them.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The line is inset by the parent's padding plus padding_small on each side. Example:
            // width 1080, no padding and padding_small of 16 px give left 16 and right 1064.
            int left = (int) (parent.getPaddingLeft() + getResources().getDimension(R.dimen.padding_small));
            int right = (int) (parent.getWidth() - parent.getPaddingRight() - getResources().getDimension(R.dimen.padding_small));

            // Only children currently attached are visited, so lines are drawn just for rows on
            // screen.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each band starts right under the row, including its bottom margin, and is as
                // tall as the drawable's intrinsic height; e.g. row bottom 200, margin 0 and
                // height 2 give 200 to 202.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                Paint paint = new Paint();
                paint.setColor(getResources().getColor(R.color.background_grey));
                mDivider.setBounds(left, top, right, bottom);
                // The full-width grey rectangle from x 0 to the parent width is drawn first, then
                // the inset divider over it, so the strips beyond the insets show grey.
                c.drawRect(0, top, parent.getWidth(), bottom, paint);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super, which closes through finish, so this back animation replaces finish's.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    public void finish() {
        // Every close passes here, including the two broadcast rows and back. Enter animation 0
        // gives the returning screen no animation, and the exit uses slide_out.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back image registers this listener, so toolbar taps take the same back
        // path and animation as the system back key.
        switch (v.getId()) {
            case R.id.img_toolbar_back:
                onBackPressed();
                break;
        }
    }

}
