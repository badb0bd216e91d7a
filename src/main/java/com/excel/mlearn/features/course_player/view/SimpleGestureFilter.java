/*
 * Passes the touch events the owner forwards through onTouchEvent to a GestureDetector that calls
 * back into this class; flings become onSwipe with a direction code, double taps become
 * onDoubleTap. Nothing is detected unless the activity forwards its events.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the activity's touches into swipe and double-tap calls on its listener.
 * Swipe directions: 1 up, 2 down, 3 left, 4 right.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector       detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can report a fling without its down event; in that case no direction can be
        // computed, so return false.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The larger axis decides: dx = -150, dy = 40, velocityX = -400 gives left (3). A tie in
        // distance goes to the vertical test. Distance and speed must both exceed 100, in pixels
        // and pixels per second.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                listener.onSwipe(dx < 0 ? 3 : 4);
                return true;
            }
        } else if (Math.abs(dy) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
            listener.onSwipe(dy < 0 ? 1 : 2);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
