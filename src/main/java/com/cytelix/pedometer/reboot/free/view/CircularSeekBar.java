/*
 * Draws a circular seek bar and turns touches into progress. onTouchEvent maps each down and move
 * to an angle clockwise from twelve o'clock, then to a progress value. updateProgress clamps that
 * value, stores it, redraws and notifies the listener. setProgress takes the same path with
 * fromUser false. onDraw derives the track, arc and thumb from mProgress and the view's current
 * size, and onMeasure keeps the view square.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round seek bar: a track circle, a progress arc from twelve o'clock clockwise and a thumb at its
 * end. Dragging around the circle sets the progress from the touch angle, 0..MAX_PROGRESS.
 */
public class CircularSeekBar extends View {

    /**
     * Like SeekBar's default range, so the goal screen's (progress + 5) * 100 spans 500..10500.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Always kept within 0..MAX_PROGRESS by updateProgress.
     */
    private int mProgress = 0;
    private float mStrokeWidth;
    /**
     * Also subtracted from the drawing radius, so a thumb at any angle stays inside the view.
     */
    private float mThumbRadius;
    private RectF mArcRect = new RectF();
    private Paint mTrackPaint, mProgressPaint, mThumbPaint;
    private OnCircularSeekBarChangeListener mListener;

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Stroke and thumb sizes are in dp: at density 3 the stroke is 18 px and the thumb radius
        // 36 px.
        mStrokeWidth = 6 * density;
        mThumbRadius = 12 * density;

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setColor(Color.argb(90, 255, 255, 255));

        // Copied from the track paint so it keeps the anti-alias flag, stroke style and width;
        // only the colour and cap differ.
        mProgressPaint = new Paint(mTrackPaint);
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Sets the progress, clamped to 0..MAX_PROGRESS; a change is reported with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    private void updateProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        // An unchanged value neither redraws nor calls the listener, so a drag that stays on one
        // value reports nothing.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the width decides when the height is left open.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example: a width of 600 and an AT_MOST height of 400 measure as 400x400; with an
        // UNSPECIFIED height the result is 600x600.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Example: a 300 px view with a 36 px thumb gives a radius of 114. A view no bigger than
        // twice the thumb radius draws nothing.
        float radius = Math.min(centerX, centerY) - mThumbRadius;
        if (radius <= 0) {
            return;
        }
        mArcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawCircle(centerX, centerY, radius, mTrackPaint);

        // drawArc counts from three o'clock, so -90 starts at twelve o'clock.
        float sweepAngle = 360f * mProgress / MAX_PROGRESS;
        canvas.drawArc(mArcRect, -90, sweepAngle, false, mProgressPaint);

        // The thumb sits at the arc's end. At progress 25 the sweep is 90, the angle 0 radians,
        // and the thumb lands at three o'clock.
        double thumbAngle = Math.toRadians(sweepAngle - 90);
        canvas.drawCircle(centerX + (float) (radius * Math.cos(thumbAngle)),
                centerY + (float) (radius * Math.sin(thumbAngle)), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag.
                if (getParent() != null) {
                    // Requested on every down, so a parent such as a scroll view cannot take the
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateProgressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
        }
        // Other actions, such as a second pointer going down, go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * The angle is measured clockwise from twelve o'clock, e.g. three o'clock is a quarter of
     * MAX_PROGRESS.
     */
    private void updateProgressFromTouch(float x, float y) {
        // The x offset comes first and the y offset is flipped, so straight up is 0 and angles
        // grow clockwise. Example: a touch left of centre gives atan2(-dx, 0) = -90, which becomes
        // 270 below, or progress 75.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        // Rounding makes a touch just left of twelve o'clock read 100 (359 / 360 * 100 = 99.7).
        // Dragging across the top therefore jumps between 100 and 0.
        updateProgress((int) Math.round(angle / 360 * MAX_PROGRESS), true);
    }
}
