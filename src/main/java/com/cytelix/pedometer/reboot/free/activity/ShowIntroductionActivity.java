/*
 * Runs a six-page introduction in a ViewPager, with a RadioGroup of buttons as the page indicator.
 * onCreate reads from the launching intent whether this is a first install, then initializeItems
 * builds the pages and the adapter. Pager and buttons are kept in step both ways: selecting a page
 * checks its button, and checking a button selects its page. Permission results move the pager one
 * page forward through permissionManager, whether granted or denied, and the adapter receives the
 * same manager.
 */
package com.cytelix.pedometer.reboot.free.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.adapter.IntroductionPagerAdapter;
import com.cytelix.pedometer.reboot.free.data.IntroductionItem;
import com.cytelix.pedometer.reboot.free.interfaces.IPermissionManager;
import com.cytelix.pedometer.reboot.free.utils.Constants;
import com.cytelix.pedometer.reboot.free.utils.IntroductionType;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.PermissionUtils;

import java.util.ArrayList;

public class ShowIntroductionActivity extends BaseActivity {

    private ViewPager mViewPagerIntroduction;
    private RadioGroup mViewPagerIndexer;
    private TextView mTxtSkipOrContinue;

    private ArrayList<IntroductionItem> mIntroductionItemsList = new ArrayList<IntroductionItem>();

    private IntroductionPagerAdapter mIntroductionPagerAdapter;

    public boolean mIsFirstInstall = false;

    public boolean werePermissionsAlreadyChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_introduction);

        // Stays false when the extra is missing; SplashActivity sets it to true when it opens this
        // screen for a first install.
        if (getIntent().hasExtra("IS_FIRST_INSTALL")) {
            mIsFirstInstall = getIntent().getBooleanExtra("IS_FIRST_INSTALL", false);
        }
        werePermissionsAlreadyChecked = false;

        setBackgroundColor();
        initializeItems();
    }

    /**
     * Sets up the introduction pages and the page indexer
     */
    public void initializeItems() {
        mViewPagerIntroduction = (ViewPager) findViewById(R.id.view_pager_introduction);
        // The listener is a field initializer, so it already exists here although declared further
        // down; the same holds for permissionManager when the adapter is built.
        mViewPagerIntroduction.setOnPageChangeListener(onIntroductionPageChangeListener);

        mViewPagerIndexer = (RadioGroup) findViewById(R.id.page_indexer);

        // Clearing first means a repeat call rebuilds the six pages instead of adding six more.
        mIntroductionItemsList.clear();
        // Six pages. onPageSelected casts page_indexer's child at the same index to
        // RadioButton, so the layout needs a button for every page. A missing child gives a
        // NullPointerException.
        mIntroductionItemsList.add(new IntroductionItem(IntroductionType.GET_MOVING, R.mipmap.img_intro_1, ""));
        // The third argument is a label string: text_skip or text_continue on the middle pages,
        // empty on the first and last.
        mIntroductionItemsList.add(new IntroductionItem(IntroductionType.GRANT_ACCESS, R.mipmap.img_intro_2, getString(R.string.text_skip)));
        mIntroductionItemsList.add(new IntroductionItem(IntroductionType.FILL_YOUR_PROFILE, R.mipmap.img_intro_4, getString(R.string.text_continue)));
        mIntroductionItemsList.add(new IntroductionItem(IntroductionType.TRACK_CALORIES, R.mipmap.img_intro_5, getString(R.string.text_skip)));
        mIntroductionItemsList.add(new IntroductionItem(IntroductionType.HISTORY, R.mipmap.img_intro_6_orange, getString(R.string.text_skip)));
        mIntroductionItemsList.add(new IntroductionItem(IntroductionType.YOU_ARE_SET, R.mipmap.img_intro_7, ""));

        // mIsFirstInstall was read in onCreate before this call, so the adapter gets the intent's
        // value.
        mIntroductionPagerAdapter = new IntroductionPagerAdapter(ShowIntroductionActivity.this, mIntroductionItemsList, mIsFirstInstall, permissionManager);
        mViewPagerIntroduction.setAdapter(mIntroductionPagerAdapter);

        // Only the button becoming checked acts. The one the RadioGroup unchecks also fires, with
        // isChecked false, and is ignored. pageNr copies i because the listener needs a final
        // value.
        for (int i = 0; i < mViewPagerIndexer.getChildCount(); i++) {
            final int pageNr = i;
            ((RadioButton) mViewPagerIndexer.getChildAt(i)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        mViewPagerIntroduction.setCurrentItem(pageNr);
                    }
                }
            });
        }

    }

    public ViewPager.OnPageChangeListener onIntroductionPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Checking the button fires its listener, which calls setCurrentItem for the page already
        // shown.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mViewPagerIndexer.getChildAt(position)).setChecked(true);
            LogService.Log("POSITION", position + " ");
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void scrollToNextPage() {
        // ViewPager clamps an index past the end to the last page, so on index 5 this stays on
        // index 5.
        mViewPagerIntroduction.setCurrentItem(mViewPagerIntroduction.getCurrentItem() + 1);
    }

    public IPermissionManager permissionManager = new IPermissionManager() {
        // The flag is ignored: a grant and a denial both advance, e.g. a result while index 1 is
        // shown moves to index 2.
        @Override
        public void onPermissionGranted(boolean allGranted) {
            scrollToNextPage();
        }

        @Override
        public void onPermissionDenied(boolean allGranted) {
            scrollToNextPage();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the Google Fit request is handed to PermissionUtils.
        if (requestCode == Constants.PERMISSION_REQUEST_CODE_GOOGLE_FIT) {
            PermissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults, permissionManager);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
