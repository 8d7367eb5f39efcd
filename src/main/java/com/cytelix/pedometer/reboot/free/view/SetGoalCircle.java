/*
 * Draws a single faded circle outline, centred and sized to the smaller side of the view, with a 4
 * dp stroke. There is no state and no touch handling.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Plain circle outline filling its view, drawn under the seek bar of SetGoalCircleView.
 */
public class SetGoalCircle extends View {

    private Paint mCirclePaint;

    public SetGoalCircle(Context context) {
        super(context);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 4 dp, for example 12 px at density 3.
        mCirclePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mCirclePaint.setColor(Color.argb(90, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Inset by half the stroke so the outline stays inside the view.
        float radius = Math.min(centerX, centerY) - mCirclePaint.getStrokeWidth() / 2;
        // A view too small for the inset radius draws nothing instead of a circle with a negative
        // radius.
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, mCirclePaint);
        }
    }
}
