/*
 * ScrollView that takes touch events from its children only when both its own intercept logic and
 * a GestureDetector using ScrollGestureListener agree.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只有手势检测器同意时才拦截触摸事件的ScrollView
 */
public class PassDetailScrollView extends ScrollView {
    GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener(this));

    public PassDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: the detector only sees events ScrollView already wants to intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
