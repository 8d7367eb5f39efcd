package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomCircularSeekbar extends SeekBar {
    /**
     * Bounds of every arc, set from the view's size on each draw.
     */
    private RectF mOval = new RectF();
	private int defaultmax = 360;
	/**
	 * drawArc measures degrees clockwise from three o'clock, so 270 starts the arcs at twelve
	 * o'clock.
	 */
	private int startAngle = 270;

	private int strokeWidth = 10;
	
	private int trackColor = Color.BLACK;
	private int progressColor = Color.RED;
	
	private Paint mBasePaint, mProgressPaint, mThumbPaint;
	
	private int mRadius = 30;
	
	
	public CustomCircularSeekbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		mBasePaint = new Paint();
		mBasePaint.setAntiAlias(true);
		mBasePaint.setColor(trackColor);
		mBasePaint.setStrokeWidth(strokeWidth);
		mBasePaint.setStyle(Paint.Style.STROKE);
		
		mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        
        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setStrokeWidth(strokeWidth);
        mThumbPaint.setStyle(Paint.Style.FILL);
		// Every constructor ends here, so the range is 0 to 360, over any max from a layout.
		setMax(defaultmax);
		// Keeps the track continuous under the thumb and drops the default SeekBar background.
		setSplitTrack(false);
		setBackground(null);
	}

	public CustomCircularSeekbar(Context context) {
		this(context, null);
	}

	public CustomCircularSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
    /**
     * @param oval : The bounds of oval used to define the shape and size
     *               of the arc
     * @param startAngle : start angle (in degrees) where the arc begins
     * @param sweepAngle : angle (in degrees) measured clockwise
     * @param useCenter : If true, include the center of the oval in the
     *                    arc, and close it if it is being stroked. This will
     *                    draw a wedge
     * @param paint : The paint used to draw the arc
     */
	 // Inset by half the stroke so the track stays inside the view.
	 mOval.set(strokeWidth / 2f, strokeWidth / 2f, getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
	 canvas.drawArc(mOval, startAngle, getMax() * 2, true, mBasePaint);
	 // Sweep is twice the progress, so progress 90 fills a 180-degree wedge, because useCenter is
	 // true.
	 canvas.drawArc(mOval, startAngle, getProgress() * 2, true, mProgressPaint);
	 // The thumb sits on the track at the end of the progress arc.
	 double thumbAngle = Math.toRadians(startAngle + getProgress() * 2);
	 float x = (float) (mOval.centerX() + mOval.width() / 2 * Math.cos(thumbAngle));
	 float y = (float) (mOval.centerY() + mOval.height() / 2 * Math.sin(thumbAngle));
	 canvas.drawCircle(x, y, mRadius, mThumbPaint);
		}

}
