/*
 * Resizes a banner pager to fit an image once it has loaded. The bitmap is placed in the target
 * ImageView, and the pager gets the screen width and a height that keeps the bitmap's aspect
 * ratio. The start, failure and cancel callbacks do nothing.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xiaomi.pass.util.DimenUtils;

class PassImageLoadListener implements ImageLoadingListener {
    final BannerPagerAdapter holder;

    PassImageLoadListener(BannerPagerAdapter bannerPagerAdapter) {
        this.holder = bannerPagerAdapter;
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
            ((ImageView) view).setImageBitmap(bitmap);
            int screenWidth = DimenUtils.getScreenWidth(AppContextHolder.getAppContext());
            // Keeps the aspect ratio at full screen width. A 720x300 bitmap on a 1080-pixel screen
            // gives 300 * 1080 / 720 = 450. Multiplying before dividing avoids losing precision to
            // integer division.
            int height = (bitmap.getHeight() * screenWidth) / bitmap.getWidth();
            ViewGroup.LayoutParams layoutParams = this.holder.pager.getLayoutParams();
            // The params are only replaced when they are missing or differ, so reloading an image
            // of the same size causes no new layout and no delayed post.
            if (layoutParams == null || layoutParams.width != screenWidth || layoutParams.height != height) {
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.width = screenWidth;
                layoutParams.height = height;
                this.holder.pager.setLayoutParams(layoutParams);
                this.holder.pager.postDelayed(new ViewLayoutRunnable(this), 1000);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }
}
