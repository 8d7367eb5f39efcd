/*
 * Detects flings and reports their direction. onTouch passes every event to a GestureDetector
 * whose private listener sorts each fling into one of four directions and calls the matching
 * public hook. Subclasses override only the hooks they need. The detector must see the down of
 * each gesture, so onTouch's answer to the down decides whether the later events reach it at all.
 * When a swipe is recognised, the view gets a cancel so its own press state is cleared.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns fling gestures on a view into onSwipeTop/Bottom/Left/Right calls. Taps are left to the
 * view, so its click listener still works; only a recognised swipe consumes the touch.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Measured in pixels, because MotionEvent coordinates are pixels, so the same swipe covers
     * fewer dp on a denser screen.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Compared with the fling velocity GestureDetector reports, in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector is fed first, for every action including the down, so it knows where the
        // gesture started; it reports a fling only on the up.
        boolean swiped = mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A clickable view gets the down so a tap can click; any other view takes the down
            // here, or the rest of the gesture would not reach this listener.
            return !view.isClickable();
        }
        if (swiped) {
            // The view is told the gesture ended, so the swipe neither clicks nor stays pressed.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            view.onTouchEvent(cancel);
            cancel.recycle();
        }
        // True only for a recognised fling, so a move or an up without a swipe is still left to
        // the view.
        return swiped;
    }

    /**
     * The four hooks do nothing here; a subclass overrides the directions it handles.
     */
    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Its result only becomes the detector's return for the down, which onTouch replaces
            // with its own answer for that action.
            return true;
        }

        /**
         * The longer axis of the fling picks the direction; y grows downwards, so a negative
         * distance on it is a swipe up.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The start event can be null when the detector never saw the gesture's down; then no
            // direction can be measured.
            if (e1 == null) {
                return false;
            }
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // Equal distances fall to the vertical branch. Example: dx = -30 and dy = -200 with
            // velocityY = -800 passes both thresholds and calls onSwipeTop.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (distanceY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
