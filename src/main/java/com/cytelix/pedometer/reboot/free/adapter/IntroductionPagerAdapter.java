/*
 * Drives the onboarding pages of a ViewPager: each IntroductionItem in the list becomes one
 * inflated page whose image, button text and visible controls depend on the item's type. Page
 * buttons move the pager forward one position, ask for Google Fit permission through the supplied
 * IPermissionManager, or leave the onboarding, starting MainActivity first when the adapter was
 * built for a first install. The profile page shows a unit selector and four fields. Tapping a
 * field opens a number-picker dialog whose ranges come from setNumberPickerValues, and each
 * confirmed choice is written back to the User in shared preferences. The unit and the user are
 * read from shared preferences each time they are needed, not kept in fields.
 */
package com.cytelix.pedometer.reboot.free.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.activity.MainActivity;
import com.cytelix.pedometer.reboot.free.data.IntroductionItem;
import com.cytelix.pedometer.reboot.free.data.User;
import com.cytelix.pedometer.reboot.free.interfaces.INumberPickerDialogManager;
import com.cytelix.pedometer.reboot.free.interfaces.IPermissionManager;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.Constants;
import com.cytelix.pedometer.reboot.free.utils.IntroductionType;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.PermissionUtils;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.ArrayList;

/**
 * The context passed in must be an Activity and the container must be a ViewPager, because the
 * click handlers cast them to these types to finish the screen and to change the page.
 */
public class IntroductionPagerAdapter extends PagerAdapter {
    /**
     * These four constants are set as view tags on the profile rows and later compared with ==.
     * The comparison matches only because the tags are these same String objects, so any new tag
     * must reuse a constant rather than an equal string.
     */
    public static final String SEX = "SEX";
    public static final String AGE = "AGE";
    public static final String WEIGHT = "WEIGHT";
    public static final String HEIGHT = "HEIGHT";
    /**
     * Context
     */
    private Context mContext;
    /**
     * Items number in introduction pager
     */
    private int mItemsNumber;
    /**
     * Items list in Introduction
     */
    private ArrayList<IntroductionItem> mIntroductionItems = new ArrayList<>();
    /**
     * Param which indicate from where fragment called - on first start or from setting
     */
    private boolean mIsFirstInstall;
    /**
     * Handed unchanged to PermissionUtils when the grant-access page asks for Google Fit
     * permission.
     */
    private IPermissionManager permissionManager;
    /**
     * Shared by all four profile rows. The clicked row's tag decides which range the dialog shows
     * and which field the confirmed value updates.
     */
    public View.OnClickListener onItemChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            // The clicked view is the row layout, so these lookups find the text views inside that
            // row. Only the one matching the tag is written to.
            final TextView txtViewHeight = (TextView) view.findViewById(R.id.txt_height);
            final TextView txtViewWeight = (TextView) view.findViewById(R.id.txt_weight);
            final TextView txtViewAge = (TextView) view.findViewById(R.id.txt_age);
            final TextView txtViewSex = (TextView) view.findViewById(R.id.txt_sex);

            // Unit and user are read once per click and captured by the dialog callbacks, so the
            // values shown and stored follow the unit that was active when the dialog opened.
            final int unitType = UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_UNIT");
            final User user = UtilsPreferences.getUserFromSharedPreferences(mContext, "SHARED_USER");

            // The single-value callback serves weight, metric height, age and sex. Imperial height
            // uses the two-value callback further down.
            Dialog dialog = Utils.getNumberPickerDialog(mContext, new INumberPickerDialogManager() {
                @Override
                public void onDoneButtonClicked(int selectedVal) {
                    LogService.Log("SELECTED_VALUE", selectedVal + "");

                    // For example, choosing 70 for weight in metric shows "70 " followed by the kg
                    // text and stores 70. In imperial, the pound value is shown and converted with
                    // getWeightMetricValue before it is stored.
                    String textToSet = Integer.toString(selectedVal) + " ";
                    if (view.getTag() == WEIGHT) {
                        textToSet += (unitType == AppConfig.UNIT_METRIC ? mContext.getString(R.string.text_kg) : mContext.getString(R.string.text_labels));
                        txtViewWeight.setText(textToSet);
                        user.setmWeight(unitType != AppConfig.UNIT_METRIC ? Utils.getWeightMetricValue(selectedVal) : selectedVal);
                    } else if (view.getTag() == HEIGHT && unitType == AppConfig.UNIT_METRIC) {
                        textToSet += mContext.getString(R.string.text_cm);
                        txtViewHeight.setText(textToSet);
                        user.setmHeight(selectedVal);
                    } else if (view.getTag() == AGE) {
                        textToSet += mContext.getString(R.string.text_years);
                        txtViewAge.setText(textToSet);
                        user.setmAge(selectedVal);
                    } else if (view.getTag() == SEX) {
                        // A value that matches neither sex constant leaves the text unchanged but
                        // is still stored by setmSex below.
                        switch (selectedVal) {
                            case AppConfig.SEX_FEMALE:
                                txtViewSex.setText(mContext.getString(R.string.text_female));
                                break;
                            case AppConfig.SEX_MALE:
                                txtViewSex.setText(mContext.getString(R.string.text_male));
                                break;
                        }
                        user.setmSex(selectedVal);
                    }
                    // update user details in SharedPreferences
                    UtilsPreferences.setUserToSharedPreferences(mContext, "SHARED_USER", user);
                }

                @Override
                public void onDoneButtonClicked(int leftSelectedVal, int rightSelectedVal) {
                    // Height in imperial arrives as separate feet and inches from the left and
                    // right pickers. Utils.getHeightMetricValue combines them before they are
                    // stored.
                    if (view.getTag() == HEIGHT && unitType == AppConfig.UNIT_IMPERIAL) {
                        txtViewHeight.setText(leftSelectedVal + " " + mContext.getString(R.string.text_feet) + " " + rightSelectedVal + " " + mContext.getString(R.string.text_inches));
                        user.setmHeight(Utils.getHeightMetricValue(leftSelectedVal, rightSelectedVal));
                        // update user details in SharedPreferences
                        UtilsPreferences.setUserToSharedPreferences(mContext, "SHARED_USER", user);
                    }
                }
            });
            // All three pickers come from the dialog's layout; setNumberPickerValues decides which
            // of them are visible.
            NumberPicker numberPickerCenter = (NumberPicker) dialog.findViewById(R.id.number_picker_center);
            NumberPicker numberPickerLeft = (NumberPicker) dialog.findViewById(R.id.number_picker_left);
            NumberPicker numberPickerRight = (NumberPicker) dialog.findViewById(R.id.number_picker_right);
            numberPickerCenter.setWrapSelectorWheel(true);

            // These defaults apply only when the tag matches none of the four constants.
            int pickerMinValue = 0;
            int pickerMaxValue = 1;
            int pickerValue = 0;
            // For height, the centimetre range is used whatever the unit. In imperial the center
            // picker is hidden and the feet and inches pickers are set up instead.
            if (view.getTag() == WEIGHT) {
                pickerMinValue = unitType == AppConfig.UNIT_METRIC ? AppConfig.MIN_WEIGHT_KG : AppConfig.MIN_WEIGHT_LBS;
                pickerMaxValue = unitType == AppConfig.UNIT_METRIC ? AppConfig.MAX_WEIGHT_KG : AppConfig.MAX_WEIGHT_LBS;
                pickerValue = user.getmWeight();
            } else if (view.getTag() == HEIGHT) {
                pickerMinValue = AppConfig.MIN_HEIGHT_CM;
                pickerMaxValue = AppConfig.MAX_HEIGHT_CM;
                pickerValue = user.getmHeight();
            } else if (view.getTag() == AGE) {
                pickerMinValue = AppConfig.MIN_AGE;
                pickerMaxValue = AppConfig.MAX_AGE;
                pickerValue = user.getmAge();
            } else if (view.getTag() == SEX) {
                pickerMinValue = AppConfig.SEX_FEMALE;
                pickerMaxValue = AppConfig.SEX_MALE;
                pickerValue = user.getmSex();
                // Index 0 shows female and 1 shows male, matching the range and the value passed
                // to setmSex.
                numberPickerCenter.setDisplayedValues(new String[]{mContext.getString(R.string.text_female), mContext.getString(R.string.text_male)});
            }


            // The tag is passed on because setNumberPickerValues needs it to pick the conversion
            // and the clamping rules.
            setNumberPickerValues(numberPickerCenter, numberPickerLeft, numberPickerRight, pickerMinValue, pickerMaxValue, pickerValue, (String) view.getTag());
            dialog.show();
        }
    };

    /**
     * Constructor called from activity where IntroductionPager is used
     *
     * @param context           Context
     * @param items             Items list
     * @param isFirstInstall    Param which indicate from where fragment called - on first start or from setting
     * @param permissionManager IPermissionManager instance
     */
    public IntroductionPagerAdapter(Context context, ArrayList<IntroductionItem> items, boolean isFirstInstall, IPermissionManager permissionManager) {
        // The count is taken from the list once here, so getCount does not follow later changes to
        // the list. The list must not be null.
        mContext = context;
        mIntroductionItems = items;
        mIsFirstInstall = isFirstInstall;
        this.permissionManager = permissionManager;
        mItemsNumber = items.size();
    }

    @Override
    public int getCount() {
        // Cached size from the constructor.
        return mItemsNumber;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough to match
        // a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Initialise layout for slider item
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_introduction_item, container, false);
        // Initialise views in single item of introduction
        ImageView imgIntroductionBg = (ImageView) view.findViewById(R.id.img_introduction);
        // The forward area, skip/continue button, final get-moving button and profile block all
        // sit in the same item layout. Each page type shows only some of them.
        View viewGoForward = view.findViewById(R.id.view_go_forward);
        TextView txtViewSkip = (TextView) view.findViewById(R.id.txt_skip_or_continue);
        TextView txtGetMoving = (TextView) view.findViewById(R.id.txt_get_moving);
        LinearLayout layoutFillYourProfile = (LinearLayout) view.findViewById(R.id.layout_fill_your_profile);

        // clear cache of imageView for avoiding situations when we see previous image for a little time while the next image is loading
        imgIntroductionBg.setImageBitmap(null);
        imgIntroductionBg.destroyDrawingCache();

        // The item type picks the page layout. Any other type uses default, wherever that label
        // sits in the switch.
        switch (mIntroductionItems.get(position).getmItemType()) {
            case IntroductionType.GET_MOVING:
                txtViewSkip.setVisibility(View.GONE);
                imgIntroductionBg.setImageResource(mIntroductionItems.get(position).getmItemBackground());
                break;
            default:
                txtViewSkip.setVisibility(View.VISIBLE);
                txtViewSkip.setText(mIntroductionItems.get(position).getmItemButtonText());
                imgIntroductionBg.setImageResource(mIntroductionItems.get(position).getmItemBackground());
                break;
            case IntroductionType.FILL_YOUR_PROFILE:
                txtViewSkip.setVisibility(View.VISIBLE);
                txtViewSkip.setText(mIntroductionItems.get(position).getmItemButtonText());
                imgIntroductionBg.setImageResource(mIntroductionItems.get(position).getmItemBackground());
                layoutFillYourProfile.setVisibility(View.VISIBLE);
                setupYourProfile(layoutFillYourProfile);
                break;
            case IntroductionType.HISTORY:
                txtViewSkip.setVisibility(View.VISIBLE);
                txtViewSkip.setText(mIntroductionItems.get(position).getmItemButtonText());
                // An orange colour preference selects the orange image and anything else the green
                // one. setupSelectorText uses the same test for the selected text colour.
                imgIntroductionBg.setImageResource(UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_BACKGROUND_COLOR") == AppConfig.BACKGROUND_COLOR_ORANGE ? R.mipmap.img_intro_6_orange : R.mipmap.img_intro_6_green);
                break;
            case IntroductionType.YOU_ARE_SET:
                txtViewSkip.setVisibility(View.GONE);
                txtGetMoving.setVisibility(View.VISIBLE);
                imgIntroductionBg.setImageResource(mIntroductionItems.get(position).getmItemBackground());
                break;
        }

        // Set On click for Skip button
        txtViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's behaviour depends on its text. If it shows the skip string,
                // onboarding ends. Any other text, such as a continue label, moves to the next
                // page.
                if (((TextView) view).getText().equals(mContext.getString(R.string.text_skip))) {
                    // Start MainActivity
                    if (mIsFirstInstall) {
                        // On a first install the main screen has to be started before this
                        // activity finishes. When opened from settings, finishing is enough to go
                        // back.
                        Intent mainActivityIntent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(mainActivityIntent);
                        ((Activity) mContext).finish();
                    } else {
                        ((Activity) mContext).finish();
                    }
                } else {
                    ((ViewPager) container).setCurrentItem(position + 1);
                }
            }
        });

        // Only the you-are-set page shows this button, and it has the same exit path as skip.
        txtGetMoving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start MainActivity
                if (mIsFirstInstall) {
                    Intent mainActivityIntent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(mainActivityIntent);
                    ((Activity) mContext).finish();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });

        // The position captured here is the page's own index, so each page moves to the one right
        // after it.
        viewGoForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward only for the get-moving and grant-access pages
                if (mIntroductionItems.get(position).getmItemType() == IntroductionType.GET_MOVING || mIntroductionItems.get(position).getmItemType() == IntroductionType.GRANT_ACCESS)
                    // The grant-access page may ask for Google Fit permission before moving on
                    if (mIntroductionItems.get(position).getmItemType() != IntroductionType.GRANT_ACCESS) {
                        ((ViewPager) container).setCurrentItem(position + 1);
                    } else {
                        // Because && short-circuits, the feature queries run only on KitKat or
                        // later.
                        PackageManager packageManager = mContext.getPackageManager();
                        // For that page the permission check runs only when the device has both step
                        // sensors, Google Fit is installed, and the API level is above Lollipop.
                        // Every other case advances at once. When the check runs, this handler
                        // does not advance the page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)
                                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {

                            if (Utils.isGoogleFitInstalledOnDevice(mContext)) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                    // The request code lets the Activity match the permission
                                    // result to this request.
                                    PermissionUtils.checkGoogleFitPermission((Activity) mContext, permissionManager,
                                            Constants.PERMISSION_REQUEST_CODE_GOOGLE_FIT);
                                } else {
                                    ((ViewPager) container).setCurrentItem(position + 1);
                                }
                            } else {
                                ((ViewPager) container).setCurrentItem(position + 1);
                            }
                        } else {
                            ((ViewPager) container).setCurrentItem(position + 1);
                        }
                    }
            }
        });

        // finish setup item in Introduction Pager
        container.addView(view);

        // The view returned here is the page key, and isViewFromObject and destroyItem rely on it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem for a page the pager no longer keeps.
        container.removeView((View) object);
    }

    /**
     * Setup view to use where user can set information about yourself
     *
     * @param layoutFillYourProfile layout holding the profile fields
     */
    public void setupYourProfile(final LinearLayout layoutFillYourProfile) {
        // The left selector stands for imperial and the right for metric. The click handlers and
        // the switch below rely on this mapping.
        final TextView txtSelectLeftItem = (TextView) layoutFillYourProfile.findViewById(R.id.txt_select_left_item);
        final TextView txtSelectRightItem = (TextView) layoutFillYourProfile.findViewById(R.id.txt_select_right_item);

        // Every call first resets both selectors to their unselected backgrounds, colours and
        // labels. The stored unit then decides which one is highlighted again.
        txtSelectLeftItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rounded_left_rectangle_white));
        txtSelectRightItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rounded_right_rectangle_white));

        txtSelectLeftItem.setTextColor(ContextCompat.getColor(mContext, R.color.selector_text_color_orange));
        txtSelectRightItem.setTextColor(ContextCompat.getColor(mContext, R.color.selector_text_color_orange));

        txtSelectLeftItem.setText(mContext.getString(R.string.text_imperial));
        txtSelectRightItem.setText(mContext.getString(R.string.text_metric));

        int typeOfUnit = UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_UNIT");
        // A stored unit that is neither imperial nor metric, such as an unset value, leaves both
        // selectors without a highlight.
        switch (typeOfUnit) {
            case AppConfig.UNIT_IMPERIAL:
                setupSelectorText(txtSelectLeftItem, true);
                break;
            case AppConfig.UNIT_METRIC:
                setupSelectorText(txtSelectRightItem, true);
                break;
        }
        // Each handler saves the new unit and then calls this method again, so the field texts are
        // redrawn from the stored user and the listeners and tags are set up again.
        txtSelectLeftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupSelectorText(txtSelectRightItem, false);
                setupSelectorText(txtSelectLeftItem, true);
                UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_UNIT", AppConfig.UNIT_IMPERIAL);
                setupYourProfile(layoutFillYourProfile);
            }
        });
        txtSelectRightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupSelectorText(txtSelectRightItem, true);
                setupSelectorText(txtSelectLeftItem, false);
                UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_UNIT", AppConfig.UNIT_METRIC);
                setupYourProfile(layoutFillYourProfile);
            }
        });

        // Show the stored user values
        User user = UtilsPreferences.getUserFromSharedPreferences(mContext, "SHARED_USER");
        // With no stored user the field texts keep their layout defaults, but the rows still get
        // their tags and click listener.
        if (user != null) {
            ((TextView) layoutFillYourProfile.findViewById(R.id.txt_weight)).setText(Utils.convertWeight(mContext, user.getmWeight()));
            ((TextView) layoutFillYourProfile.findViewById(R.id.txt_height)).setText(Utils.convertHeight(mContext, user.getmHeight()));
            ((TextView) layoutFillYourProfile.findViewById(R.id.txt_age)).setText(Integer.toString(user.getmAge()) + " " + mContext.getString(R.string.text_years));
            // Any sex value other than female is shown as male.
            if (user.getmSex() == AppConfig.SEX_FEMALE) {
                ((TextView) layoutFillYourProfile.findViewById(R.id.txt_sex)).setText(mContext.getString(R.string.text_female));
            } else {
                ((TextView) layoutFillYourProfile.findViewById(R.id.txt_sex)).setText(mContext.getString(R.string.text_male));
            }
        }

        // Setting the tags here is what lets onItemChangeClickListener tell the rows apart.
        layoutFillYourProfile.findViewById(R.id.layout_weight).setTag(WEIGHT);
        layoutFillYourProfile.findViewById(R.id.layout_weight).setOnClickListener(onItemChangeClickListener);
        layoutFillYourProfile.findViewById(R.id.layout_height).setTag(HEIGHT);
        layoutFillYourProfile.findViewById(R.id.layout_height).setOnClickListener(onItemChangeClickListener);
        layoutFillYourProfile.findViewById(R.id.layout_age).setTag(AGE);
        layoutFillYourProfile.findViewById(R.id.layout_age).setOnClickListener(onItemChangeClickListener);
        layoutFillYourProfile.findViewById(R.id.layout_sex).setTag(SEX);
        layoutFillYourProfile.findViewById(R.id.layout_sex).setOnClickListener(onItemChangeClickListener);
    }

    /**
     * Use for change text color and selected parameter of setting in profile
     *
     * @param textView   TextView which we need to edit
     * @param isSelected Param which indicate is selected or not textView
     */
    public void setupSelectorText(final TextView textView, boolean isSelected) {
        // The selected state is set before the colour, and the colour follows the same
        // orange-or-green test as the history page image.
        textView.setSelected(isSelected);
        if (isSelected) {
            if (UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_BACKGROUND_COLOR") == AppConfig.BACKGROUND_COLOR_ORANGE) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            }
        } else {
            // Unselected selectors always get white text, whatever the background colour.
            textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        }
    }

    /**
     * Use for change values of NumberPicker which will be used in dialog
     *
     * @param numberPickerCenter NumberPicker which must be used as center element
     * @param numberPickerLeft   NumberPicker which must be used as left element
     * @param numberPickerRight  NumberPicker which must be used as right element
     * @param minValue           minValue for center numberPicker
     * @param maxValue           maxValue for center numberPicker
     * @param curValue           current set value for center numberPicker
     * @param tag                current tag to know which parameter must be updated. Possible values
     *                           HEIGHT, WEIGHT, AGE, SEX
     */
    public void setNumberPickerValues(NumberPicker numberPickerCenter, NumberPicker numberPickerLeft, NumberPicker numberPickerRight, int minValue, int maxValue, int curValue, String tag) {
        // The unit is read again here rather than passed in, and it chooses between the
        // single-picker and feet/inches layouts.
        int unitType = UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_UNIT");
        LogService.Log("VALUES", minValue + "-" + maxValue + "-" + curValue);
        // Min and max are set before any value so that setValue calls below fall inside the new
        // range.
        numberPickerCenter.setMinValue(minValue);
        numberPickerCenter.setMaxValue(maxValue);

        // Any unit value other than imperial, including an unset or unknown one, takes this
        // metric branch.
        switch (unitType) {
            default:
                // In this branch only height is clamped. Weight is clamped after the switch, and
                // age and sex keep the stored value.
                if (tag == HEIGHT) {
                    // Metric height range is 120cm to 249cm
                    if (curValue < AppConfig.MIN_HEIGHT_CM) {
                        curValue = AppConfig.MIN_HEIGHT_CM;
                    }
                    if (curValue > AppConfig.MAX_HEIGHT_CM) {
                        curValue = AppConfig.MAX_HEIGHT_CM;
                    }
                }
                numberPickerLeft.setVisibility(View.GONE);
                numberPickerRight.setVisibility(View.GONE);
                numberPickerCenter.setVisibility(View.VISIBLE);
                break;
            // In imperial, weight and height are stored in metric and converted here for display.
            // For age and sex this inner switch has no case, so picker visibility stays as the
            // dialog layout set it.
            case AppConfig.UNIT_IMPERIAL:
                switch (tag) {
                    case WEIGHT:
                        // curValue now holds pounds, and the weight clamp and final setValue after
                        // the switch use this converted value.
                        curValue = Utils.getWeightImperialValue(curValue);
                        numberPickerCenter.setValue(curValue);
                        numberPickerLeft.setVisibility(View.GONE);
                        numberPickerRight.setVisibility(View.GONE);
                        numberPickerCenter.setVisibility(View.VISIBLE);
                        break;
                    case HEIGHT:
                        // Feet go on the left picker and inches on the right, matching the two
                        // values the imperial height callback reads back.
                        numberPickerLeft.setMinValue(AppConfig.MIN_HEIGHT_FEET);
                        numberPickerLeft.setMaxValue(AppConfig.MAX_HEIGHT_FEET);
                        // The cast drops any fraction from the converted feet. If the result is
                        // outside the feet range, the checks below set the nearest bound instead.
                        int feetValue = (int) Utils.getHeightImperialFeetValue(curValue);
                        numberPickerLeft.setValue(feetValue);
                        if (feetValue < AppConfig.MIN_HEIGHT_FEET) {
                            numberPickerLeft.setValue(AppConfig.MIN_HEIGHT_FEET);
                        }
                        if (feetValue > AppConfig.MAX_HEIGHT_FEET) {
                            numberPickerLeft.setValue(AppConfig.MAX_HEIGHT_FEET);
                        }

                        // The inches picker gets its own range, and out-of-range values are moved
                        // to the nearest bound the same way as feet.
                        numberPickerRight.setMinValue(AppConfig.MIN_HEIGHT_INCHES);
                        numberPickerRight.setMaxValue(AppConfig.MAX_HEIGHT_INCHES);
                        // Inches come from a separate conversion of the same centimetre value and
                        // are also truncated by the cast.
                        int inchesValue = (int) Utils.getHeightImperialInchesValue(curValue);
                        numberPickerRight.setValue(inchesValue);
                        if (inchesValue < AppConfig.MIN_HEIGHT_INCHES) {
                            numberPickerRight.setValue(AppConfig.MIN_HEIGHT_INCHES);
                        }
                        if (inchesValue > AppConfig.MAX_HEIGHT_INCHES) {
                            numberPickerRight.setValue(AppConfig.MAX_HEIGHT_INCHES);
                        }
                        // For imperial height the center picker is hidden, so the center value set
                        // after the switch is not shown.
                        numberPickerLeft.setVisibility(View.VISIBLE);
                        numberPickerRight.setVisibility(View.VISIBLE);
                        numberPickerCenter.setVisibility(View.GONE);
                        break;
                }
                break;
        }

        // A weight below the picker range is raised to the minimum, which is 30 in metric and 66
        // in imperial, and one above it lowered to the maximum, 199 or 439.
        if (tag == WEIGHT) {
            if (curValue < (unitType == AppConfig.UNIT_METRIC ? AppConfig.MIN_WEIGHT_KG : AppConfig.MIN_WEIGHT_LBS)) {
                curValue = unitType == AppConfig.UNIT_METRIC ? AppConfig.MIN_WEIGHT_KG : AppConfig.MIN_WEIGHT_LBS;
            }
            if (curValue > (unitType == AppConfig.UNIT_METRIC ? AppConfig.MAX_WEIGHT_KG : AppConfig.MAX_WEIGHT_LBS)) {
                curValue = unitType == AppConfig.UNIT_METRIC ? AppConfig.MAX_WEIGHT_KG : AppConfig.MAX_WEIGHT_LBS;
            }
        }

        // This runs for every tag and unit, including after the imperial weight branch has already
        // set the value once.
        numberPickerCenter.setValue(curValue);
        // Wrapping is switched off only after all values are set, so each wheel stops at its ends
        // instead of cycling from max back to min.
        numberPickerCenter.setWrapSelectorWheel(false);
        numberPickerLeft.setWrapSelectorWheel(false);
        numberPickerRight.setWrapSelectorWheel(false);

    }
}
