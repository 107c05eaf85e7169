/*
 * Gesture listener that reports a scroll as handled only when it is at least as vertical as it is
 * horizontal.
 */
package com.xiaomi.pass.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PassDetailScrollView view;

    ScrollGestureListener(final PassDetailScrollView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
    {
        // Ties count as vertical: x 3 and y 3 give true, while x 5 and y 2 give false.
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }
}
