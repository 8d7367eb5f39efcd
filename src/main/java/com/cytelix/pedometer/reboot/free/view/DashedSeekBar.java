/*
 * Draws DASH_COUNT evenly spaced dashes across the padded width. setProgress stores a clamped
 * percentage and requests a redraw. onDraw turns that percentage into a count of solid dashes and
 * paints the rest with the faded paint. The view has no touch handling.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal row of dashes showing the reached part of the daily goal, 0..100 percent. Dashes up
 * to the progress are drawn solid, the rest faded.
 */
public class DashedSeekBar extends View {

    /**
     * The content width is split into this many equal slots, one dash per slot.
     */
    private static final int DASH_COUNT = 25;

    private int mProgress = 0;
    private Paint mReachedPaint, mRemainingPaint;

    public DashedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedPaint.setStyle(Paint.Style.FILL);
        mReachedPaint.setColor(Color.WHITE);

        // Copied so both paints share the fill style and anti-aliasing and differ only in colour.
        mRemainingPaint = new Paint(mReachedPaint);
        mRemainingPaint.setColor(Color.argb(90, 255, 255, 255));
    }

    /**
     * Progress in percent of the goal; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float slotWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DASH_COUNT;
        // For example 40 percent fills the first 10 of 25 dashes.
        int reachedDashes = Math.round(mProgress * DASH_COUNT / 100f);
        for (int i = 0; i < DASH_COUNT; i++) {
            float dashLeft = left + i * slotWidth;
            // Each dash takes 60 percent of its slot, so the remaining 40 percent forms the gap
            // before the next one.
            canvas.drawRect(dashLeft, top, dashLeft + slotWidth * 0.6f, bottom,
                    i < reachedDashes ? mReachedPaint : mRemainingPaint);
        }
    }
}
