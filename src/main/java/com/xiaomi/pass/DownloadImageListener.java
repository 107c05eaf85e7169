package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.c.b;
import com.nostra13.universalimageloader.core.l;
import com.xiaomi.pass.util.BiResultCallback;

import java.io.File;

final class DownloadImageListener implements b {
    /**
     * callback
     */

    final BiResultCallback callback;

    /**
     * image loader
     */

    final l imageLoader;

    /**
     * image url
     */

    final String imageUrl;

    DownloadImageListener(BiResultCallback callback, l imageLoader, String imageUrl) {
        this.callback = callback;
        this.imageLoader = imageLoader;
        this.imageUrl = imageUrl;
    }

    /**
     * 开始解码
     *
     * @param imageUrl  url
     * @param imageView image view
     */

    @Override
    public void a(String imageUrl, View imageView) {

    }

    /**
     * 解码失败
     *
     * @param imageUrl   url
     * @param view       view
     * @param failReason fail reason
     */

    @Override
    public void a(String imageUrl, View view, FailReason failReason) {
        // Failure always reports null with a fixed text; the FailReason is not passed on.
        callback.onResult(null, "failReason");
    }


    /**
     * 解码完成
     *
     * @param imageUrl    url
     * @param view        view
     * @param loadedImage loadedImage
     */

    @Override
    public void a(String imageUrl, View view, Bitmap loadedImage) {
        String path;
        // The file is looked up by the URL given at construction, not by the URL passed to this
        // callback.
        File file = imageLoader.pg().ba(this.imageUrl);
        if (file != null) {
            path = "file://" + file.toString();
            callback.onResult(path, "ok");
        } else {
            callback.onResult(null, "can not find download file.");
        }
    }

    /**
     * 取消解码
     *
     * @param imageUrl  url
     * @param imageView image view
     */

    @Override
    public void b(String imageUrl, View imageView) {
        // Cancellation reports null, the same as failure, so callers cannot tell the two apart by
        // the first value.
        callback.onResult(null, "cancelled");
    }
}
