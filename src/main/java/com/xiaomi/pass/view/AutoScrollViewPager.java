/*
 * ViewPager that advances pages on a timer and adjusts touch handling. Auto scroll is driven by
 * message 0 on an AutoScrollHandler: start and stop set autoScrolling and post or remove that
 * message, and slideToNextItem moves one page in the chosen direction, wrapping when cycle is on.
 * initScroller swaps ViewPager's private scroller for a FactorScroller through reflection so
 * setScrollDurationFactor can change page animation speed. dispatchTouchEvent pauses auto scroll
 * during a touch and splits gestures between this pager and its parent, and onTouchEvent adds the
 * border modes at the first and last pages.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.xiaomi.pass.log.PassLog;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 3000;
    public static final int DEFAULT_DIRECTION = 0;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_SLIDE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    /**
     * Delay in milliseconds that startAutoScroll passes to scheduleNextScroll; defaults to 3000.
     */
    long interval;
    /**
     * LEFT moves to a lower index; any other value moves to a higher one.
     */
    private int direction;
    private boolean cycle;
    private boolean stopScrollWhenTouch;
    private int slideBorderMode;
    /**
     * Whether wrap-around jumps, from cycling or SLIDE mode, are animated.
     */
    private boolean borderAnimation;
    private boolean autoScrolling;
    /**
     * Set only when a down event stops a running auto scroll, so up or cancel restarts it only in
     * that case.
     */
    private boolean scrollPaused;
    private float currentX;
    private float downX;
    private float touchY;
    private float downY;
    private Handler handler;
    private FactorScroller scroller;
    private boolean interceptAllowed;

    public AutoScrollViewPager(Context context) {
        super(context);
        interval = DEFAULT_INTERVAL;
        direction = RIGHT;
        cycle = true;
        stopScrollWhenTouch = true;
        slideBorderMode = SLIDE_BORDER_MODE_NONE;
        borderAnimation = true;
        autoScrolling = false;
        scrollPaused = false;
        currentX = 0.0f;
        downX = 0.0f;
        touchY = 0.0f;
        downY = 0.0f;
        scroller = null;
        interceptAllowed = true;
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        interval = DEFAULT_INTERVAL;
        direction = RIGHT;
        cycle = true;
        stopScrollWhenTouch = true;
        slideBorderMode = SLIDE_BORDER_MODE_NONE;
        borderAnimation = true;
        autoScrolling = false;
        scrollPaused = false;
        currentX = 0.0f;
        downX = 0.0f;
        touchY = 0.0f;
        downY = 0.0f;
        scroller = null;
        interceptAllowed = true;
        init();
    }

    private void init() {
        handler = new AutoScrollHandler(this);
        initScroller();
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Starting or restarting waits a full interval before the first move.
        scheduleNextScroll(interval);
    }

    public void startAutoScrollWithDelay(int delay) {
        autoScrolling = true;
        scheduleNextScroll(delay);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        // Only the pending message is removed; a page animation already underway is not
        // interrupted.
        handler.removeMessages(0);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // scroller is null when initScroller's reflection failed, and this call then throws
        // NullPointerException.
        scroller.setScrollDurationFactor(scrollFactor);
    }

    final void scheduleNextScroll(long delayTimeInMills) {
        // Removing before sending keeps at most one pending message 0, so repeated starts do not
        // stack moves.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    private void initScroller() {
        try {
            // Reads the private mScroller and static sInterpolator of the support ViewPager; on
            // any reflection failure the error is logged, the default scroller stays and scroller
            // remains null.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            PassLog.logException(e);
        }
    }

    /**
     * Adapter null or fewer than two pages: nothing moves. Example with five pages: RIGHT at 4
     * gives 5, equal to size, so cycle jumps to 0; LEFT at 0 gives -1, so cycle jumps to 4; with
     * cycle off both stay put.
     */
    public void slideToNextItem() {
        requestLayout();
        int moveTo = 0;
        PagerAdapter adapter = getAdapter();
        int cur = getCurrentItem();
        if (adapter != null) {
            int size = adapter.getCount();
            if (size > 1) {
                if (direction == LEFT) {
                    moveTo = cur - 1;
                } else {
                    moveTo = cur + 1;
                }
                if (moveTo < 0) {
                    if (cycle) {
                        setCurrentItem(size - 1, borderAnimation);
                    }
                } else if (moveTo != size) {
                    setCurrentItem(moveTo, true);
                } else if (cycle) {
                    setCurrentItem(0, borderAnimation);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch pauses auto scroll; lifting resumes it only if it was running at down.
        if (stopScrollWhenTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && autoScrolling) {
                scrollPaused = true;
                stopAutoScroll();
            } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && scrollPaused) {
                scrollPaused = false;
                startAutoScroll();
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                interceptAllowed = true;
                // Claims the gesture at down. On MOVE it hands the gesture to the parent once
                // vertical motion exceeds horizontal, and does not reclaim it until the next down.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100,100), move to (130,110): 30 is not less than 10, so the
                // pager keeps the gesture; a later move to (105,140): 5 < 40, so it is released to
                // the parent.
                if (interceptAllowed && !(Math.abs(downX - ev.getX()) < Math.abs(downY - ev.getY()))) {
                    interceptAllowed = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                interceptAllowed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The superclass still receives every event, whatever was decided about the parent.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // SLIDE and TO_PARENT act only when dragging outward from the first or last page.
        // TO_PARENT lets the parent take the gesture. SLIDE jumps to the mirror page, count -
        // current - 1, so first and last swap.
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT || slideBorderMode == SLIDE_BORDER_MODE_SLIDE) {
            currentX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = currentX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // Example with three pages: at page 0 a rightward drag qualifies, at page 2 a leftward
            // one. Since downX equals currentX at down, a plain down on a border page already
            // qualifies; SLIDE then jumps from 0 to 2 or from 2 to 0.
            if ((currentItem == 0 && downX <= currentX) || (currentItem == count - 1 && downX >= currentX)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        setCurrentItem((count - currentItem) - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // Any stored value other than LEFT is reported as RIGHT.
        return direction == LEFT ? LEFT : RIGHT;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        borderAnimation = isBorderAnimation;
    }
}
