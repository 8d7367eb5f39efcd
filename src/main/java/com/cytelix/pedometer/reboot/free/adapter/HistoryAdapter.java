/*
 * Binds a list of TrackingData records to history rows, each showing a date, step count, distance,
 * duration and a circular goal ring. When a row is bound, the ring is tinted from a stored colour
 * preference and a fade-in layout animation is set on the row's container. The texts are written,
 * and the ring is animated from zero to the goal percentage, only when that fade ends. Tapping a
 * row passes the record at that position to the click manager, and updateHistoryData swaps the
 * whole list and redraws every row.
 */
package com.cytelix.pedometer.reboot.free.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.interfaces.IOnItemClickManager;
import com.cytelix.pedometer.reboot.free.utils.AppConfig;
import com.cytelix.pedometer.reboot.free.utils.Utils;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.ArrayList;

/**
 * RecyclerView adapter for tracking history rows.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held as-is, and both getItemCount and the click handler read from it.
     */
    private ArrayList<TrackingData> mTrackingDataList;

    private Context mContext;

    private IOnItemClickManager onItemClickManager;

    /**
     * Sets the length in milliseconds of the ring's progress animation, while the fade-in sets its
     * own 500 ms directly.
     */
    private int ANIMATION_DURATION = 500;

    public HistoryAdapter(Context context, ArrayList<TrackingData> trackingDataList, IOnItemClickManager onItemClickManager) {
        this.mContext = context;
        this.mTrackingDataList = trackingDataList;
        this.onItemClickManager = onItemClickManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_item, parent, false);
        return new HistoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Type Casting to Extended ViewHolder
        final HistoryItemViewHolder historyItemViewHolder = (HistoryItemViewHolder) holder;
        // A null entry skips every visual step below but still gets a click listener, which then
        // passes null to the manager.
        final TrackingData trackingData = mTrackingDataList.get(position);

        if (trackingData != null) {
            // The percentage is computed at bind time and held as final so the animation callback
            // can use it later.
            final int animationProgress = calculateProgress(trackingData);

            // Orange gives the orange ring. Any other value gives green.
            if (UtilsPreferences.getIntFromSharedPreferences(mContext, "SHARED_BACKGROUND_COLOR") == AppConfig.BACKGROUND_COLOR_ORANGE) {
                historyItemViewHolder.mCircularProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_circular_progress_orange));
            } else {
                historyItemViewHolder.mCircularProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_circular_progress_green));
            }

            //  Create fade-in animation
            AnimationSet animationSet = new AnimationSet(true);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animationSet.addAnimation(animation);

            // Uses a delay of 0.5, so each child of the container begins its fade half of the 500
            // ms duration after the one before it.
            LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animationSet, 0.5f);
            historyItemViewHolder.mLayoutHistoryContainer.setLayoutAnimation(layoutAnimationController);

            // Filling the row is deferred until the fade ends, which leaves the texts and the ring
            // unset until the container's layout animation runs and finishes.
            historyItemViewHolder.mLayoutHistoryContainer.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    historyItemViewHolder.mTxtHistoryItemDate.setText(Utils.getDateFromTimestamp(trackingData.getmTimestamp()));
                    historyItemViewHolder.mTxtHistoryItemStepsNumber.setText(Integer.toString(trackingData.getmSteps()));
                    historyItemViewHolder.mTxtHistoryItemDistance.setText(Utils.getStepsConvertedToEstimatedDistanceWithUnit(mContext,  trackingData.getmSteps(), true));

                    // A positive stored elapsed time is formatted directly, and zero or a negative
                    // value falls back to a duration worked out from the whole record.
                    if (trackingData.getmElapsedTime() > 0) {
                        historyItemViewHolder.mTxtHistoryItemDuration.setText(Utils.calculateTrackingWithUnit(trackingData.getmElapsedTime(), mContext));
                    } else {
                        historyItemViewHolder.mTxtHistoryItemDuration.setText(Utils.calculateTrackingDuration(trackingData, mContext));
                    }

                    // Animates the bar's progress property from 0 up to the computed percentage
                    // with a decelerating curve.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(historyItemViewHolder.mCircularProgressBar, "progress",  0, animationProgress);
                    objectAnimator.setDuration(ANIMATION_DURATION);
                    objectAnimator.setInterpolator(new DecelerateInterpolator());
                    objectAnimator.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The position captured here is read again from the current list at tap time, so the
        // record passed on comes from whatever list is held then.
        historyItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickManager.onItemClick(mTrackingDataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTrackingDataList.size();
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is bound again and
     * replays its fade.
     */
    public void updateHistoryData(ArrayList<TrackingData> trackingDataList) {
        this.mTrackingDataList = trackingDataList;
        notifyDataSetChanged();
    }

    /**
     * Uses integer division to give a whole-number percentage of the step goal, so 4500 steps
     * against a goal of 6000 gives 75. A null record or a goal of zero or less gives 0. The result
     * is not capped, so 12000 steps on a 6000 goal gives 200.
     */
    public int calculateProgress(TrackingData trackingData) {
        int progress = 0;
        int stepsGoal = trackingData != null ? trackingData.getmStepsGoal() : 0;

        if (trackingData != null && stepsGoal > 0) {
            progress = trackingData.getmSteps() * 100 / stepsGoal;
        }

        return progress;
    }

    /**
     * Looks up each child view once, when the row is created, so that rebinding can reuse them
     * without searching again.
     */
    public class HistoryItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtHistoryItemDate, mTxtHistoryItemStepsNumber, mTxtHistoryItemDistance, mTxtHistoryItemDuration;

        private ProgressBar mCircularProgressBar;

        private LinearLayout mLayoutHistoryContainer;

        public HistoryItemViewHolder(View view) {
            super(view);

            mTxtHistoryItemDate = view.findViewById(R.id.txt_history_item_date);
            mTxtHistoryItemStepsNumber = view.findViewById(R.id.txt_history_item_steps_number);
            mTxtHistoryItemDistance = view.findViewById(R.id.txt_history_item_distance);
            mTxtHistoryItemDuration = view.findViewById(R.id.txt_history_item_duration);
            mCircularProgressBar = view.findViewById(R.id.circular_progress_bar);
            mLayoutHistoryContainer = view.findViewById(R.id.layout_history_container);
        }
    }
}
