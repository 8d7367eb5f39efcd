/*
 * Builds a square dial from an inflated background layout plus one rotating CircleLineView ring
 * per CircleObject. The constructor picks a starting size from the first circle's size class and
 * inflates the background. Rings need real dimensions, so onMeasure, onSizeChanged and onDraw
 * update width and height and call initView again. initView builds the rings the first time a
 * non-zero size arrives and rebuilds them when the size changes. Each ring gets a rotation period
 * by type and a direction from its CircleObject, and updateView starts or stops every rotation
 * according to the background-animation preference.
 */
package com.cytelix.pedometer.reboot.free.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.CircleObject;
import com.cytelix.pedometer.reboot.free.utils.CircleSize;
import com.cytelix.pedometer.reboot.free.utils.CircleType;
import com.cytelix.pedometer.reboot.free.utils.UtilsPreferences;

import java.util.ArrayList;

public class CircleView extends FrameLayout {
    private int width = 0;
    private int height = 0;
    private int padding = 10;
    private int strokeWidth = 1;
    private int RADIUS_VALUE = 20;
    /**
     * Overwritten per ring type while rings are built and copied onto each ring, so the value left
     * here belongs to the last ring built.
     */
    private long ANIMATION_DURATION = 10000;
    private View background;
    private CircleLineView circleViewSimple, circleViewDashed, circleViewDotted, circleViewDashedProgress, circleViewDottedProgress;
    /**
     * Holds the rings currently attached to the background, in CircleObject order. initView
     * compares the first ring's size to decide whether to rebuild.
     */
    private ArrayList<CircleLineView> circleLineViews = new ArrayList<>();
    private CircleObject progressCircle;
    private ArrayList<CircleObject> circleObjects;
    private Context context;

    /**
     * circles must hold at least one element, since the first one decides the starting size class
     * and the background size.
     */
    public CircleView(Context context, ArrayList<CircleObject> circles) {
        super(context);
        circleObjects = circles;

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        padding = (int) (metrics.widthPixels * 0.025F);
        strokeWidth = 1;
        this.context = context;

        if (circles.get(0).getmCircleSize() == CircleSize.SMALL) {
            width = (int) context.getResources().getDimension(R.dimen.calorie_circle_small);
            height = (int) context.getResources().getDimension(R.dimen.calorie_circle_small);
        } else {
            width = (int) context.getResources().getDimension(R.dimen.calorie_circle_high);
            height = (int) context.getResources().getDimension(R.dimen.calorie_circle_high);
        }
        initView();
    }

    /**
     * The first call, from the constructor, only inflates and adds the background. Ring views are
     * created on a later call once width and height are non-zero, and made again only when they
     * change.
     */
    private void initView() {
        if (background == null) {
            background = inflate(getContext(), R.layout.layout_circle, null);
            // Big dials size the background from the contour dimension, small ones from the small
            // circle dimension.
            int dimen = (int) (circleObjects.get(0).getmCircleSize() == CircleSize.BIG ? context.getResources().getDimension(R.dimen.calorie_circle_contur_high) : context.getResources().getDimension(R.dimen.calorie_circle_small));
            background.setLayoutParams(new FrameLayout.LayoutParams(dimen, dimen));
            addView(background, new FrameLayout.LayoutParams(width, height));
        } else {
            background.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            background.requestLayout();
            if (height != 0 && width != 0 && (circleLineViews.isEmpty()
                    || circleLineViews.get(0).getLayoutParams().width != width
                    || circleLineViews.get(0).getLayoutParams().height != height)) {
                // A new size rebuilds the rings, so the previous set goes first.
                for (CircleLineView old : circleLineViews) {
                    old.clearAnimation();
                    ((ViewGroup) background).removeView(old);
                }
                circleLineViews.clear();

                // Each ring fills the whole width x height box, so all rings share the centre that
                // the rotation pivots on.
                LayoutParams parentParams = new FrameLayout.LayoutParams(width, height);
                for (CircleObject circle : circleObjects) {
                    // Dotted rings and small dashed rings sit 10 px inside the edge, others 20 px,
                    // so a 400 px dial gives radius 190 or 180. The radius is written into the
                    // caller's CircleObject, so it changes with each rebuild.
                    if (circle.getmCircleType() == CircleType.DOTTED) {
                        circle.setmRadius(width / 2 - 10);
                    } else {
                        if (circle.getmCircleSize() == CircleSize.SMALL && circle.getmCircleType() == CircleType.DASHED) {
                            circle.setmRadius(width / 2 - 10);
                        } else {
                            circle.setmRadius(width / 2 - RADIUS_VALUE);
                        }
                    }

                    // A value of 360 out of 360 gives a full sweep, background color 0 is fully
                    // transparent, and the stroke width is this view's strokeWidth of 1.
                    CircleLineView circleLineView = new CircleLineView(getContext(), 360, 360, 0, strokeWidth, circle, circle.getmStartAngle(), circle.getmEndAngle());
                    circleLineView.setmCircleAnimation(circle.getmCircleAnimation());
                    // Rotation periods are 22 s for simple, dashed and dashed-progress rings, 25 s
                    // for dotted rings and 4 s for the dot-progress ring, so the single progress
                    // dot circles fastest.
                    switch (circle.getmCircleType()) {
                        case SIMPLE:
                            setCircleViewSimple(circleLineView);
                            ANIMATION_DURATION = 22000;
                            break;
                        case DASHED:
                            setCircleViewDashed(circleLineView);
                            ANIMATION_DURATION = 22000;
                            break;
                        case DOTTED:
                            setCircleViewDotted(circleLineView);
                            ANIMATION_DURATION = 25000;
                            break;
                        case DASH_PROGRESS:
                            setCircleViewDashedProgress(circleLineView);
                            ANIMATION_DURATION = 22000;
                            break;
                        case DOT_PROGRESS:
                            setCircleViewDottedProgress(circleLineView);
                            ANIMATION_DURATION = 4000;
                            break;
                    }
                    circleLineView.setmAnimationDuration(ANIMATION_DURATION);
                    // Only CLOCKWISE and COUNTERCLOCKWISE start a rotation; any other direction
                    // leaves the ring still.
                    switch (circle.getmCircleAnimation()) {
                        case CLOCKWISE:
                            startRotateAnimation(circleLineView, true, ANIMATION_DURATION);
                            break;
                        case COUNTERCLOCKWISE:
                            startRotateAnimation(circleLineView, false, ANIMATION_DURATION);
                            break;
                    }
                    // Rings go into the inflated background, not into this view. If the background
                    // is neither layout type, the ring is still tracked in the list but not
                    // attached.
                    if (background instanceof FrameLayout) {
                        ((FrameLayout) background).addView(circleLineView, parentParams);
                    } else if (background instanceof RelativeLayout) {
                        ((RelativeLayout) background).addView(circleLineView, parentParams);
                    }
                    circleLineViews.add(circleLineView);
                    // Each new ring moves to the end of the child order, so later CircleObjects
                    // draw over earlier ones.
                    circleLineView.bringToFront();
                }
            }
        }
    }

    public CircleLineView getCircleViewSimple() {
        return circleViewSimple;
    }

    public void setCircleViewSimple(CircleLineView circleViewSimple) {
        this.circleViewSimple = circleViewSimple;
    }

    public CircleLineView getCircleViewDashed() {
        return circleViewDashed;
    }

    public void setCircleViewDashed(CircleLineView circleViewDashed) {
        this.circleViewDashed = circleViewDashed;
    }

    public CircleLineView getCircleViewDotted() {
        return circleViewDotted;
    }

    public void setCircleViewDotted(CircleLineView circleViewDotted) {
        this.circleViewDotted = circleViewDotted;
    }

    public CircleLineView getCircleViewDashedProgress() {
        return circleViewDashedProgress;
    }

    public void setCircleViewDashedProgress(CircleLineView circleViewDashedProgress) {
        this.circleViewDashedProgress = circleViewDashedProgress;
    }

    public CircleLineView getCircleViewDottedProgress() {
        return circleViewDottedProgress;
    }

    public void setCircleViewDottedProgress(CircleLineView circleViewDottedProgress) {
        this.circleViewDottedProgress = circleViewDottedProgress;
    }

    public CircleObject getProgressCircle() {
        return progressCircle;
    }

    /**
     * Call this after the background-animation preference changes. Off clears every ring's
     * rotation; on restarts each ring with the direction and period stored on it. The preference
     * defaults to true, so rings spin until it is set to false.
     */
    public void updateView() {
        if (!UtilsPreferences.getBooleanFromSharedPreferences(context, UtilsPreferences.SHARED_BACKGROUND_ANIMATION)) {
            for (CircleLineView circle : circleLineViews) {
                circle.clearAnimation();
            }
        } else {
            for (CircleLineView circle : circleLineViews) {
                switch (circle.getmCircleAnimation()) {
                    case CLOCKWISE:
                        startRotateAnimation(circle, true, circle.getmAnimationDuration());
                        break;
                    case COUNTERCLOCKWISE:
                        startRotateAnimation(circle, false, circle.getmAnimationDuration());
                        break;
                }
            }
        }
    }

    /**
     * The pivot is the centre of this view in pixels, which is also each ring's centre because the
     * rings share its size. Infinite repeat with a linear interpolator keeps a constant speed with
     * no pause at each turn. The preference is checked here too, so rings built in initView stay
     * still when it is off.
     */
    private void startRotateAnimation(View view, boolean positiveRotate, long duration) {
        if (!UtilsPreferences.getBooleanFromSharedPreferences(context, UtilsPreferences.SHARED_BACKGROUND_ANIMATION)) {
            view.clearAnimation();
        } else {
            RotateAnimation rotateAnimation;
            if (positiveRotate) {
                rotateAnimation = new RotateAnimation(0, 360, width / 2, height / 2);
            } else {
                rotateAnimation = new RotateAnimation(360, 0, width / 2, height / 2);
            }
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setDuration(duration);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            view.setDrawingCacheEnabled(true);
            view.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the measured width so the dial is always square, and the stored
        // width and height are updated for the next initView.
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
        width = measuredWidth;
        height = measuredWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw re-runs initView, which resets the background's size and rebuilds the rings
        // only when the size differs from the first ring's.
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is stored before initView so the rings are built at it.
        width = w;
        height = h;
        initView();
        // The rings were added inside this layout pass, which lays the background out next without
        // measuring it again, so measure it here or the rings stay 0 x 0 until some later relayout.
        background.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

}
