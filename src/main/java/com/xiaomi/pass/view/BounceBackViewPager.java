/*
 * ViewPager that lets the whole view follow a finger dragged past its edge, then springs back on
 * release. dispatchTouchEvent tracks each gesture; the bounce applies when the adapter has one
 * page, when the gesture began on the first page moving right, or on the last page moving left.
 * While bouncing, moveContent shifts the view by half the finger movement through layout() and the
 * move event is consumed, so the pager does not page. originalBounds holds the position before the
 * first shift, an empty rect meaning not displaced, and resetOnTouchUp animates back to it on up
 * or cancel.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import miui.view.ViewPager;

public class BounceBackViewPager extends ViewPager {

    private static final int DIRECTION_NONE = 0;
	private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;
    private static final float MIN_MOVE_DISTANCE = 10.0f;
    private static final float DAMPING_FACTOR = 0.5f;
    private float totalDeltaX;
    private float totalDeltaY;
    private float lastX;
    private float lastY;
    private int startItem;
    private int moveDirection;
    private Rect originalBounds;
    private boolean atRest;

    public BounceBackViewPager(Context context) {
        super(context);
        startItem = 0;
        originalBounds = new Rect();
        atRest = true;
        lastX = 0f;
        lastY = 0f;
        moveDirection = DIRECTION_NONE;
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        startItem = 0;
        originalBounds = new Rect();
        atRest = true;
        lastX = 0f;
        lastY = 0f;
        moveDirection = DIRECTION_NONE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals and start page are reset per gesture; the border cases test the page
                // where the gesture began.
                totalDeltaY = 0.0f;
                totalDeltaX = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                startItem = getCurrentItem();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetOnTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);
                // Totals are cumulative, so a gesture that has been mostly vertical passes through
                // untouched while at rest.
                if (atRest && totalDeltaX < totalDeltaY) {
                    lastX = currentX;
                    lastY = currentY;
                    break;
                }
                // Direction is fixed once per gesture, at the first move with a horizontal change,
                // and cleared in resetOnTouchUp.
                if (moveDirection == DIRECTION_NONE) {
                    if (ev.getX() < lastX) {
                        moveDirection = DIRECTION_LEFT;
                    } else if (ev.getX() > lastX) {
                        moveDirection = DIRECTION_RIGHT;
                    }
                }
                // Requires an adapter to be set.
                if (getAdapter().getCount() == 1) {
                    float deltaX = currentX - lastX;
                    lastX = currentX;
                    // Moves over 10 px per event shift the view by half, for example 24 gives 12;
                    // smaller moves reposition it only once already displaced.
                    if (deltaX > MIN_MOVE_DISTANCE) {
                        moveContent(deltaX);
                    } else if (deltaX < -MIN_MOVE_DISTANCE) {
                        moveContent(deltaX);
                    } else if (!atRest && ((int) (deltaX * DAMPING_FACTOR)) + getLeft() != originalBounds.left) {
                        layout(((int) (deltaX * DAMPING_FACTOR)) + getLeft(), getTop(), ((int) (deltaX * DAMPING_FACTOR)) + getRight(), getBottom());
                    }
                } else if (startItem == 0 && moveDirection == DIRECTION_RIGHT) {
                    float deltaX = currentX - lastX;
                    lastX = currentX;
                    if (deltaX > MIN_MOVE_DISTANCE) {
                        moveContent(deltaX);
                    } else if (!atRest && ((int) (deltaX * DAMPING_FACTOR)) + getLeft() >= originalBounds.left) {
                        layout(((int) (deltaX * DAMPING_FACTOR)) + getLeft(), getTop(), ((int) (deltaX * DAMPING_FACTOR)) + getRight(), getBottom());
                    }
                } else if (startItem == getAdapter().getCount() - 1 && moveDirection == DIRECTION_LEFT) {
                    float deltaX = currentX - lastX;
                    lastX = currentX;
                    if (deltaX < -MIN_MOVE_DISTANCE) {
                        moveContent(deltaX);
                    } else if (!atRest && ((int) (deltaX * DAMPING_FACTOR)) + getRight() <= originalBounds.right) {
                        layout(((int) (deltaX * DAMPING_FACTOR)) + getLeft(), getTop(), ((int) (deltaX * DAMPING_FACTOR)) + getRight(), getBottom());
                    }
                } else {
                    // Any other gesture counts as normal paging and clears the bounce state.
                    atRest = true;
                }
                // Consuming the event keeps the superclass from paging while the view is
                // displaced.
                if (!atRest) {
                    return true;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private void moveContent(float deltaX) {
        // Bounds are captured only on the first shift, so every later shift is measured against
        // the undisplaced position.
        if (originalBounds.isEmpty()) {
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }
        atRest = false;
        layout(getLeft() + ((int) (DAMPING_FACTOR * deltaX)), getTop(), getRight() + ((int) (DAMPING_FACTOR * deltaX)), getBottom());
    }

    private void resetOnTouchUp() {
        if (!originalBounds.isEmpty()) {
            animateBackToOrigin();
        }
        moveDirection = DIRECTION_NONE;
        atRest = true;
    }

    private void animateBackToOrigin() {
        // The layout snaps back at once while the animation starts at the old offset and goes to
        // 0. Example: displaced 40 px right, it runs from 40 to 0 over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(getLeft() - originalBounds.left, 0.0f, 0.0f, 0.0f);
        ta.setDuration(300);
        startAnimation(ta);
        layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        // Emptying the rect marks the view as undisplaced, so the next bounce captures fresh
        // bounds.
        originalBounds.setEmpty();
    }
}
