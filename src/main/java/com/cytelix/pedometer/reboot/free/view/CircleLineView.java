/*
 * Draws one ring of a dial for a single CircleObject, choosing the drawing style from the object's
 * type on every onDraw. Each style builds its own Paint and uses DashPathEffect to turn the stroke
 * into ticks or dots. The dash period is sized from the ring's circumference, so a whole number of
 * marks fits around it. The radius comes from the CircleObject, which CircleView sets before
 * creating this view. CircleView also reads back the rotation direction and duration kept here
 * when it restarts the rotation.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.CircleObject;
import com.cytelix.pedometer.reboot.free.utils.CircleAnimation;
import com.cytelix.pedometer.reboot.free.utils.CircleSize;
import com.cytelix.pedometer.reboot.free.utils.CircleType;
import com.cytelix.pedometer.reboot.free.utils.LogService;

public class CircleLineView extends View implements Animation.AnimationListener {
    private Paint mPaints;
    private float mSweep = 10.0f;
    private int RADIUS_VALUE = 20;
    private int SMALL_RADIUS_VALUE = 16;
    private Context context;
    private CircleObject circle;
    private CircleAnimation mCircleAnimation;
    private int startAngle;
    private int endAngle;
    private long mAnimationDuration = 10000;

    /**
     * maxIndicator must be non-zero. The sweep is computed in integer arithmetic before it becomes
     * a float, so 360 of 360 gives 360 and 1 of 7 gives 51.
     */
    public CircleLineView(Context context, int indicator, int maxIndicator, int bgColor,
                          int width, CircleObject circle, int startAngle, int endAngle) {
        super(context);
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.context = context;
        this.circle = circle;
        mSweep = indicator * 360 / maxIndicator;
        mPaints = new Paint();
        mPaints.setAntiAlias(true);
        mPaints.setStyle(Paint.Style.STROKE);
        mPaints.setStrokeWidth(width);
        mPaints.setColor(bgColor);
        setWillNotDraw(false);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas, circle.getmRadius(), circle.getmCircleType());
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. A null circle
     * type throws NullPointerException in the switch.
     */
    public void drawCircle(Canvas canvas, int radius, CircleType circleType) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        switch (circleType) {
            case SIMPLE:
                drawSimpleCircle(canvas, radius);
                break;
            case DASHED:
                drawDashedCircle(canvas, radius);
                break;
            case DOTTED:
                drawPaintedCircle(canvas, radius);
                break;
            case DASH_PROGRESS:
                drawDashedProgressCircle(canvas, radius);
                break;
            case DOT_PROGRESS:
                drawDottedProgressCircle(canvas, radius);
                break;
        }
    }

    /**
     * Small rings get a 17% smaller radius and 16 px white ticks; others get a 10% smaller radius
     * and 30 px translucent ticks. With integer math, radius 100 gives 83 for small or 90 for big.
     */
    public void drawDashedCircle(Canvas canvas, int radius) {
        Paint p = new Paint();
        int calcRadius = radius;
        if (circle.getmCircleSize() == CircleSize.SMALL) {
            p.setStrokeWidth(16);
            p.setColor(Color.WHITE);
            calcRadius = radius - (radius * 17) / 100;
        } else {
            p.setStrokeWidth(30);
            calcRadius = radius - (radius * 10) / 100;
            p.setColor(ContextCompat.getColor(context, R.color.transparent_white_circle));
        }
        // The dash period is one thirty-sixth of the circumference, so 36 ticks go around the
        // ring; for a radius of 90 the period is about 15.71 px.
        double circumference = (2.0 * Math.PI * (calcRadius)) / 36;

        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        if (circle.getmCircleSize() == CircleSize.SMALL) {
            // Small ticks are a fixed 5 px long, with the rest of each period left as gap.
            p.setPathEffect(new DashPathEffect(new float[]{5, ((float) (circumference) - 5)},
                    1));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, calcRadius, p);
        } else {
            // Big ticks fill a tenth of each period: a 15.71 px period gives 1.57 px of dash and
            // 14.14 px of gap.
            float circleDash = ((float) (circumference) / 10);
            p.setPathEffect(new DashPathEffect(new float[]{circleDash, circleDash * 9}, 1));
            RectF rectF = new RectF();
            int midX = getWidth() / 2;
            int midY = getHeight() / 2;
            rectF.set(midX - calcRadius, midY - calcRadius, midX + calcRadius, midY
                    + calcRadius);
            canvas.drawOval(rectF, p);
        }
        // Requests another frame, so the view keeps redrawing while shown; every style except the
        // plain circle does this.
        invalidate();
    }

    /**
     * drawArc takes a sweep, so the white arc starts at startAngle (measured clockwise from three
     * o'clock) and uses endAngle as its sweep, not its end. For example, start 0 and end 90 give a
     * quarter circle of thick ticks.
     */
    public void drawDashedProgressCircle(Canvas canvas, int radius) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int calcRadius = radius - (radius * 10) / 100;
        double circumference = 2.0 * Math.PI * (calcRadius) / 36;
        float circleDash = ((float) (circumference) / 10);

        p.setColor(Color.WHITE);
        p.setStrokeWidth(50);
        p.setPathEffect(new DashPathEffect(new float[]{circleDash, circleDash * 9}, 1));
        RectF rectF = new RectF();
        int midX = getWidth() / 2;
        int midY = getHeight() / 2;
        rectF.set(midX - calcRadius, midY - calcRadius, midX + calcRadius, midY + calcRadius);
        canvas.drawArc(rectF, getStartAngle(), getEndAngle(), false, p);

        p.setStrokeWidth(30);
        p.setColor(ContextCompat.getColor(context, R.color.transparent_white_circle));
        // Rotating the canvas by -90 moves angle zero to twelve o'clock for the faint arc that
        // follows. That arc starts endAngle degrees clockwise from the top and sweeps a full
        // circle.
        canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
        canvas.drawArc(rectF, getEndAngle(), 360, false, p);
        invalidate();
    }

    /**
     * Thirty 1 px dashes per circumference, drawn with a 4 px round cap, show as 30 round dots on
     * the full radius.
     */
    public void drawPaintedCircle(Canvas canvas, int radius) {
        double circumference = 2.0 * Math.PI * (radius) / 30;
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(4);
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        float dashes[] = {1, (float) circumference - 1};
        p.setPathEffect(new DashPathEffect(dashes, 1));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, p);
        invalidate();
    }

    public void drawDottedProgressCircle(Canvas canvas, int radius) {
        // The radius shrinks by 22%, so 100 gives 78. The period is the whole circumference,
        // leaving a single dot that the view's rotation carries around.
        int calcRadius = radius - (radius * 22) / 100;
        double circumference = 2.0 * Math.PI * (calcRadius) / 1;
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(4);
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        float dashes[] = {1, (float) circumference - 1};
        p.setPathEffect(new DashPathEffect(dashes, 0));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, calcRadius, p);
        invalidate();
    }

    /**
     * Stroke widths come from integer resources, and this style does not request another frame.
     */
    public void drawSimpleCircle(Canvas canvas, int radius) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        if (circle.getmCircleSize() == CircleSize.SMALL) {
            p.setStrokeWidth(context.getResources().getInteger(R.integer.small_circle_stroke_width));
        } else {
            p.setStrokeWidth(context.getResources().getInteger(R.integer.big_circle_stroke_width));
        }
        p.setAntiAlias(true);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, p);
    }

    /**
     * Keeps the stored paint's color in step with the view background.
     */
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mPaints.setColor(color);
        invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogService.Log("ANIM", "start");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    public CircleAnimation getmCircleAnimation() {
        return mCircleAnimation;
    }

    /**
     * CircleView stores the object's direction here and reads it in updateView to restart the
     * rotation.
     */
    public void setmCircleAnimation(CircleAnimation mCircleAnimation) {
        this.mCircleAnimation = mCircleAnimation;
    }

    public long getmAnimationDuration() {
        return mAnimationDuration;
    }

    /**
     * CircleView sets this per ring type, so a restarted rotation keeps the same period.
     */
    public void setmAnimationDuration(long mAnimationDuration) {
        this.mAnimationDuration = mAnimationDuration;
    }

}
