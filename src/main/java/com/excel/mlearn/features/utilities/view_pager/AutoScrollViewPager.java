/*
 * Drives page changes from a main-looper Handler. startAutoScroll posts scrollTask, which moves
 * one page and then reposts itself every interval until stopAutoScroll or detaching from the
 * window removes it. A touch that lands while scrolling runs pauses it, and lifting the finger
 * restarts it after one interval; setStopScrollWhenTouch(false) turns this off. At the last page
 * the pager goes back to the first only when cycle is on.
 */
package com.excel.mlearn.features.utilities.view_pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval milliseconds while auto scroll runs.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * All posting and removal of scrollTask go through this one handler, so removeCallbacks
     * reaches whatever run is pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused scrolling, so lifting the finger restarts only what the touch
     * stopped; a pager stopped by stopAutoScroll stays stopped.
     */
    private boolean isStoppedByTouch = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts even when scrollOnce changed nothing (no adapter, a single page, or
            // the last page without cycle), so it keeps firing until it is removed.
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts scrolling after delayTimeInMills.
     */
    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        // Removing first keeps a single chain of posts; without it a second start would scroll
        // twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Whether the last page is followed by the first.
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1)
            return;
        // Example: with 4 pages and page 3 shown, next is 4, which is past the end, so with cycle
        // the pager jumps to page 0 without animation, and without cycle it stays on page 3.
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            if (cycle)
                setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
                isStoppedByTouch = false;
                // Resumes after one full interval; the long interval is cast to int for the delay.
                startAutoScroll((int) interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // isAutoScroll is left as it was, so re-attaching does not resume scrolling until
        // startAutoScroll is called again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
