/*
 * Runs once before the next draw of sourceView: it captures the view's drawing cache and hands the
 * bitmap to the BlurHelper for targetView.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BlurHelper helper;
    final View sourceView;
    final View targetView;

    PreDrawListener(BlurHelper helper, View sourceView, View targetView) {
        this.helper = helper;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    public boolean onPreDraw() {
        // Removing itself first keeps later frames from rebuilding the cache and blurring again;
        // returning true lets the current draw go ahead.
        this.sourceView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.sourceView.buildDrawingCache();
        Bitmap drawingCache = this.sourceView.getDrawingCache();
        this.helper.captureAndBlur(drawingCache, this.targetView, false);
        return true;
    }
}
