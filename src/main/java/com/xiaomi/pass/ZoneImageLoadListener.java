/*
 * Sizes two zone image views from a loaded image so both keep its aspect ratio at the zone's
 * width. Only completion is handled; a failed or cancelled load leaves the views as they were.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ZoneImageLoadListener implements ImageLoadingListener {
    final DiscountSecondZoneItem zoneItem;
    final ImageView imageViewFirst;
    final ImageView imageViewSecond;

    ZoneImageLoadListener(DiscountSecondZoneItem item, ImageView imageView1, ImageView imageView2) {
        this.zoneItem = item;
        this.imageViewFirst = imageView1;
        this.imageViewSecond = imageView2;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view is cast to ImageView, so it must be the image view the load was started with.
        if (view != null) {
            ((ImageView) view).setImageBitmap(loadedImage);
            ViewGroup.LayoutParams imageViewLayout = view.getLayoutParams();
            if (imageViewLayout == null) {
                imageViewLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Scale the height so the image keeps its aspect ratio at the zone width
            int newHeight = (loadedImage.getHeight() * this.zoneItem.zoneWidth) / loadedImage.getWidth();
            // For example, a 400 by 200 bitmap at zoneWidth 1080 gives 200 * 1080 / 400 = 540, and
            // integer division drops any fraction. The params change only when the size differs,
            // and the same params object is then set on both views.
            if (imageViewLayout.width != this.zoneItem.zoneWidth || imageViewLayout.height != newHeight) {
                imageViewLayout.width = this.zoneItem.zoneWidth;
                imageViewLayout.height = newHeight;
                this.imageViewFirst.setLayoutParams(imageViewLayout);
                this.imageViewSecond.setLayoutParams(imageViewLayout);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
