/*
 * Shows a settings list in a RecyclerView, one row per SettingsItem, where the item type decides
 * which control the row shows. Distance unit and background colour get a two-option selector.
 * Daily updates, tips screen and background animation get a toggle, and most other types get an
 * arrow. Each bind reads the current values from shared preferences, and the row listeners write
 * the user's changes back to the same keys at once, so the preference store is the state that
 * binding and listeners share. The chosen colour and distance are also kept in fields. A colour
 * change recolours the hosting activity and rebinds every row so icons and skins match. Taps on a
 * whole row are passed to the click manager given to the constructor.
 */
package com.cytelix.pedometer.reboot.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.activity.BaseActivity;
import com.cytelix.pedometer.reboot.free.data.SettingsItem;
import com.cytelix.pedometer.reboot.free.interfaces.IOnItemClickManager;
import com.cytelix.pedometer.reboot.free.more_apps.UtilsBadge;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.LogService;
import com.cytelix.pedometer.reboot.free.utils.SettingsType;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.ArrayList;

/**
 * Every row uses the same layout and holder type, and the row's look is chosen in onBindViewHolder
 * from its item type.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for strings, drawables and preferences, and cast to BaseActivity when the colour
     * changes.
     */
    private Context mContext;
    /**
     * Stored as given; getItemCount and every bind and click read it by position, so a change to
     * the list needs a notify call before rows show it.
     */
    private ArrayList<SettingsItem> mSettingsItemList;

    /**
     * Cached colour choice; icons, toggle skins and selector skins all read this field rather than
     * the preference.
     */
    private int mAppBackgroundColor;
    /**
     * Cached distance unit; after each selector click it is set by reading the stored value back.
     */
    private int mDistanceValue;
    private IOnItemClickManager onItemClickManager;

    public SettingsAdapter(Context context, ArrayList<SettingsItem> settingsItemList, IOnItemClickManager onItemClickManager) {
        mContext = context;
        mSettingsItemList = settingsItemList;
        this.onItemClickManager = onItemClickManager;
        // Both values are read once here and updated when the user picks another one, so rows
        // rebound later show the current choice.
        mAppBackgroundColor = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_BACKGROUND_COLOR");
        mDistanceValue = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_DISTANCE");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored
        // since there is one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_settings_item, parent, false);
        return new SettingsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns SettingsItemViewHolder.
        final SettingsItemViewHolder settingsItemViewHolder = (SettingsItemViewHolder) holder;
        // Orange picks the orange icon; any other value picks the green one.
        if (mAppBackgroundColor == AppConfig.BACKGROUND_COLOR_ORANGE) {
            settingsItemViewHolder.mImgSettingsItemIcon.setImageResource(mSettingsItemList.get(position).getmItemIconOrange());
        } else {
            settingsItemViewHolder.mImgSettingsItemIcon.setImageResource(mSettingsItemList.get(position).getmItemIconGreen());
        }

        settingsItemViewHolder.mTxtSettingsItemTitle.setText(mSettingsItemList.get(position).getmItemTitle());
        // A recycled holder may still show the previous item's toggle, selector or arrow, so all
        // three are hidden first and each case below turns on only its own control.
        setAllItemsVisibility(settingsItemViewHolder);

        // The alert count starts hidden on every row; only the more-apps row may show it.
        settingsItemViewHolder.mTxtAlertCount.setVisibility(View.INVISIBLE);
        // A recycled holder still carries the listener of its previous item
        settingsItemViewHolder.mToggleButton.setOnCheckedChangeListener(null);
        switch (mSettingsItemList.get(position).getmItemType()) {
            case SettingsType.RESTORE_PURCHASES:
                // INVISIBLE rather than the GONE set by the reset, so the arrow keeps its space
                // but is not drawn.
                settingsItemViewHolder.mImgSettingsItemArrow.setVisibility(View.INVISIBLE);
                break;
            case SettingsType.DISTANCE:
                // distance unit: miles / kilometers
                settingsItemViewHolder.mTxtSelectLeftItem.setText(mContext.getString(R.string.text_miles));
                settingsItemViewHolder.mTxtSelectRightItem.setText(mContext.getString(R.string.text_kilometers));
                settingsItemViewHolder.mLayoutSelectButton.setVisibility(View.VISIBLE);
                // Skins the two halves from mAppBackgroundColor, so after a colour change the
                // rebind gives them the new colour.
                setLayoutSkin(settingsItemViewHolder.mLayoutSelectButton);
                // Miles selects the left option; any other value selects kilometers.
                if (mDistanceValue == AppConfig.DISTANCE_MILES) {
                    // The two halves are set as a pair so exactly one shows as selected.
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setSelected(true);
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setSelected(false);
                } else {
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setSelected(false);
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setSelected(true);
                }

                break;
            case SettingsType.DAILY_UPDATES:
                // daily updates
                settingsItemViewHolder.mToggleButton.setVisibility(View.VISIBLE);
                // The listener was cleared before the switch, so setting the stored state here
                // does not trigger a write back to preferences.
                settingsItemViewHolder.mToggleButton.setChecked(UtilsPreferences.getBooleanFromSharedPreferences(mContext, "SHARED_DAILY_UPDATES"));
                setButtonSkin(settingsItemViewHolder.mToggleButton);
                break;
            case SettingsType.TIPS_SCREEN:
                // tips screen
                settingsItemViewHolder.mToggleButton.setVisibility(View.VISIBLE);
                settingsItemViewHolder.mToggleButton.setChecked(UtilsPreferences.getBooleanFromSharedPreferences(mContext, "SHARED_TIPS_SCREEN"));
                setButtonSkin(settingsItemViewHolder.mToggleButton);
                break;
            case SettingsType.BACKGROUND:
                // background color: orange / green
                settingsItemViewHolder.mTxtSelectLeftItem.setText(mContext.getString(R.string.text_orange));
                settingsItemViewHolder.mTxtSelectRightItem.setText(mContext.getString(R.string.text_green));
                settingsItemViewHolder.mLayoutSelectButton.setVisibility(View.VISIBLE);
                setLayoutSkin(settingsItemViewHolder.mLayoutSelectButton);
                if (mAppBackgroundColor == AppConfig.BACKGROUND_COLOR_ORANGE) {
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setSelected(true);
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setSelected(false);
                } else {
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setSelected(false);
                    settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setSelected(true);
                }
                break;
            case SettingsType.BACKGROUND_ANIMATION:
                // background animation
                settingsItemViewHolder.mToggleButton.setVisibility(View.VISIBLE);
                settingsItemViewHolder.mToggleButton.setChecked(UtilsPreferences.getBooleanFromSharedPreferences(mContext, "SHARED_BACKGROUND_ANIMATION"));
                setButtonSkin(settingsItemViewHolder.mToggleButton);
                break;
            case SettingsType.MORE_APPS:
                // more apps
                if (UtilsPreferences.getBooleanFromSharedPreferences(mContext, "SHARED_SHOW_MORE_APPS_RED_BUBBLE_ALERT") && (BaseActivity.MORE_APPS_ALERTS_COUNT != 0)) {
                    LogService.Log("ALERT", "-- YES");
                    settingsItemViewHolder.mTxtAlertCount.setText(String.valueOf(BaseActivity.MORE_APPS_ALERTS_COUNT));
                    settingsItemViewHolder.mTxtAlertCount.setVisibility(View.VISIBLE);
                } else {
                    LogService.Log("ALERT", "-- NO");
                    settingsItemViewHolder.mTxtAlertCount.setVisibility(View.INVISIBLE);
                }

                // Runs on every bind of this row whatever the flag, passing the current count,
                // including 0.
                UtilsBadge.setBadge(mContext, BaseActivity.MORE_APPS_ALERTS_COUNT);
                settingsItemViewHolder.mImgSettingsItemArrow.setVisibility(View.VISIBLE);
                break;
            default:
                settingsItemViewHolder.mImgSettingsItemArrow.setVisibility(View.VISIBLE);
                break;
        }

        // These click listeners are attached on every row, including rows whose selector is GONE.
        // The type switch inside ignores every type except distance and background.
        settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight flips before the type switch, so it also changes on rows the
                // switch ignores.
                settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setSelected(true);
                settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setSelected(false);
                switch (mSettingsItemList.get(position).getmItemType()) {
                    case SettingsType.DISTANCE:
                        // Left was selected just above, so this branch stores miles.
                        if (settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).isSelected()) {
                            UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_DISTANCE", AppConfig.DISTANCE_MILES);
                        } else {
                            UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_DISTANCE", AppConfig.DISTANCE_KILOMETERS);
                        }
                        // No notify is needed here, because this row's selection was already
                        // updated and the distance value changes no other row's look.
                        mDistanceValue = UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_DISTANCE");
                        break;
                    case SettingsType.BACKGROUND:
                        // changeBackgroundColor rebinds all rows, which attaches these listeners
                        // again.
                        changeBackgroundColor(AppConfig.BACKGROUND_COLOR_ORANGE);
                        break;
                }
            }
        });

        settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left handler: the right half becomes selected and the left is
                // cleared.
                settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_left_item).setSelected(false);
                settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).setSelected(true);
                switch (mSettingsItemList.get(position).getmItemType()) {
                    case SettingsType.DISTANCE:
                        // Right was selected just above, so this branch stores kilometers.
                        if (settingsItemViewHolder.mLayoutSelectButton.findViewById(R.id.txt_select_right_item).isSelected()) {
                            UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_DISTANCE", AppConfig.DISTANCE_KILOMETERS);
                        } else {
                            UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_DISTANCE", AppConfig.DISTANCE_MILES);
                        }
                        mDistanceValue = UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_DISTANCE");
                        break;
                    case SettingsType.BACKGROUND:
                        // Any colour other than orange is drawn as green, so this branch stores
                        // the green value.
                        changeBackgroundColor(AppConfig.BACKGROUND_COLOR_GREEN);
                        break;
                }
            }
        });

        // Attached after the switch has set the checked state, so only later changes, such as a
        // user tap, reach this listener.
        settingsItemViewHolder.mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(buttonView.isChecked());
                // Rows of any other type write nothing, even though the listener is attached.
                switch (mSettingsItemList.get(position).getmItemType()) {
                    case SettingsType.DAILY_UPDATES:
                        // The toggle's current state is stored directly, so the next bind reads
                        // back the same value.
                        UtilsPreferences.setBooleanToSharedPreferences(mContext, "SHARED_DAILY_UPDATES", buttonView.isChecked());
                        break;
                    case SettingsType.BACKGROUND_ANIMATION:
                        UtilsPreferences.setBooleanToSharedPreferences(mContext, "SHARED_BACKGROUND_ANIMATION", buttonView.isChecked());
                        break;
                    case SettingsType.TIPS_SCREEN:
                        UtilsPreferences.setBooleanToSharedPreferences(mContext, "SHARED_TIPS_SCREEN", buttonView.isChecked());
                        break;
                }
            }
        });

        // Every row forwards its item on a tap, including rows that also have a toggle or
        // selector.
        settingsItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                onItemClickManager.onItemClick(mSettingsItemList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSettingsItemList.size();
    }


    /**
     * Looks up each child view once per inflated row so that binds reuse the same references.
     */
    public class SettingsItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtSettingsItemTitle;
        private TextView mTxtSelectLeftItem;
        private TextView mTxtSelectRightItem;
        private TextView mTxtAlertCount;
        private ImageView mImgSettingsItemIcon;
        private ImageView mImgSettingsItemArrow;
        private ToggleButton mToggleButton;
        private LinearLayout mLayoutSelectButton;

        public SettingsItemViewHolder(View itemView) {
            super(itemView);
            mTxtSettingsItemTitle = itemView.findViewById(R.id.txt_settings_item_title);
            mTxtSelectLeftItem = itemView.findViewById(R.id.txt_select_left_item);
            mTxtSelectRightItem = itemView.findViewById(R.id.txt_select_right_item);
            mTxtAlertCount = itemView.findViewById(R.id.txt_alert);
            mImgSettingsItemIcon = (ImageView) itemView.findViewById(R.id.img_settings_item_icon);
            mImgSettingsItemArrow = (ImageView) itemView.findViewById(R.id.img_arrow);
            mToggleButton = itemView.findViewById(R.id.toggle_button);
            mLayoutSelectButton = itemView.findViewById(R.id.layout_select_button);
        }
    }

    /**
     * Resets only the arrow, toggle and selector; the icon and title are always overwritten, and
     * the alert count is hidden separately in the bind.
     */
    public void setAllItemsVisibility(SettingsItemViewHolder settingsItemViewHolder) {
        settingsItemViewHolder.mImgSettingsItemArrow.setVisibility(View.GONE);
        settingsItemViewHolder.mToggleButton.setVisibility(View.GONE);
        settingsItemViewHolder.mLayoutSelectButton.setVisibility(View.GONE);
    }

    /**
     * Order matters. First the value is stored so the activity reads it, then the activity
     * recolours. Only after that is the field updated, and notifyDataSetChanged re-skins icons,
     * toggles and selectors in all rows. mContext must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    public void changeBackgroundColor(final int backgroundNumber) {
        // The value must be stored before the activity call, since the activity reads its colour
        // from this preference.
        UtilsPreferences.setIntToSharedPreferences(mContext, "SHARED_BACKGROUND_COLOR", backgroundNumber);
        ((BaseActivity) mContext).setBackgroundColor();
        mAppBackgroundColor = backgroundNumber;
        // Rebinds every row, and each bind reads the new mAppBackgroundColor.
        notifyDataSetChanged();
    }

    /**
     * Orange gives the orange switch selector; any other value gives green.
     */
    public void setButtonSkin(ToggleButton button) {
        // Called on each bind of a toggle row, so a colour change reaches every toggle once the
        // rows are rebound.
        if (mAppBackgroundColor == AppConfig.BACKGROUND_COLOR_ORANGE) {
            button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_switch_button_orange));
        } else {
            button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_switch_button_green));
        }
    }

    /**
     * Gives the left and right halves their own rounded shapes; orange picks the orange pair and
     * any other value picks green.
     */
    public void setLayoutSkin(LinearLayout layout) {
        if (mAppBackgroundColor == AppConfig.BACKGROUND_COLOR_ORANGE) {
            layout.findViewById(R.id.txt_select_left_item).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rounded_left_rectangle_orange));
            layout.findViewById(R.id.txt_select_right_item).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rounded_right_rectangle_orange));
        } else {
            layout.findViewById(R.id.txt_select_left_item).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rounded_left_rectangle_green));
            layout.findViewById(R.id.txt_select_right_item).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rounded_right_rectangle_green));
        }
    }
}
