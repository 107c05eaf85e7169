package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xiaomi.pass.util.PassUtils;

/**
 * Shows history thumbnails in grayscale. When loading completes, a grayscale copy made by
 * PassUtils.toGrayscale goes into the target ImageView. A null view is skipped, and the start,
 * failure and cancel callbacks do nothing.
 */
class ThumbnailLoadListener implements ImageLoadingListener {
    final HistoryPassAdapter holder;

    ThumbnailLoadListener(HistoryPassAdapter historyPassAdapter) {
        this.holder = historyPassAdapter;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        if (view != null) {
            ((ImageView) view).setImageBitmap(PassUtils.toGrayscale(bitmap));
        }
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }
}
