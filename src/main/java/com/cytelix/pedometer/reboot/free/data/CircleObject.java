/*
 * Holds the settings for one circle: a type, a size, an optional animation, a radius, a width,
 * start and end angles and an animate flag, each readable and replaceable through plain getters
 * and setters. Nothing here checks the values or relates them to each other, so any consistency,
 * such as the start angle against the end angle, is up to the callers.
 */
package com.cytelix.pedometer.reboot.free.data;

import com.cytelix.pedometer.reboot.free.utils.CircleAnimation;
import com.cytelix.pedometer.reboot.free.utils.CircleSize;
import com.cytelix.pedometer.reboot.free.utils.CircleType;

public class CircleObject {
    private CircleType mCircleType;
    private CircleSize mCircleSize;
    private CircleAnimation mCircleAnimation;
    private int mRadius;
    /**
     * Starts false in both constructors; only setmAnimate changes it, and it does not depend on
     * whether mCircleAnimation is set.
     */
    private boolean mAnimate;
    private int mWidth;
    private int mStartAngle;
    private int mEndAngle;

    /**
     * Leaves the animation null, and the animate flag, width and both angles at false and 0, until
     * their setters run.
     */
    public CircleObject(CircleType circleType, CircleSize circleSize, int radius) {
        this.mCircleType = circleType;
        this.mCircleSize = circleSize;
        this.mRadius = radius;
    }

    /**
     * Sets an animation instead of a radius, so mRadius stays 0 unless setmRadius is called later.
     */
    public CircleObject(CircleType circleType, CircleSize circleSize, CircleAnimation circleAnimation) {
        this.mCircleType = circleType;
        this.mCircleSize = circleSize;
        this.mCircleAnimation = circleAnimation;
    }

    public CircleAnimation getmCircleAnimation() {
        return mCircleAnimation;
    }

    public void setmCircleAnimation(CircleAnimation mCircleAnimation) {
        this.mCircleAnimation = mCircleAnimation;
    }

    public CircleSize getmCircleSize() {
        return mCircleSize;
    }

    public void setmCircleSize(CircleSize mCircleSize) {
        this.mCircleSize = mCircleSize;
    }

    public int getmRadius() {
        return mRadius;
    }

    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public boolean ismAnimate() {
        return mAnimate;
    }

    public void setmAnimate(boolean mAnimate) {
        this.mAnimate = mAnimate;
    }

    public CircleType getmCircleType() {
        return mCircleType;
    }

    public void setmCircleType(CircleType mCircleType) {
        this.mCircleType = mCircleType;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmStartAngle() {
        return mStartAngle;
    }

    public void setmStartAngle(int mStartAngle) {
        this.mStartAngle = mStartAngle;
    }

    public int getmEndAngle() {
        return mEndAngle;
    }

    public void setmEndAngle(int mEndAngle) {
        this.mEndAngle = mEndAngle;
    }
}
