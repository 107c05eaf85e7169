/*
 * Scroller whose scroll animations last a configurable multiple of the requested duration, 2.5
 * times by default.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FactorScroller extends Scroller {
    private double scrollFactor;

    public FactorScroller(Context context) {
        super(context);
        scrollFactor = 2.5;
    }

    public FactorScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        scrollFactor = 2.5;
    }

    public void setScrollDurationFactor(double factor) {
        this.scrollFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration is scaled and truncated to int: a 250 ms request with factor 2.5 runs for
        // 625 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
