/*
 * Single-method callback that hands over a bitmap paired with a URL string.
 */
package com.miui.hybrid.accessory;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReceived(Bitmap bitmap, String url);
}
