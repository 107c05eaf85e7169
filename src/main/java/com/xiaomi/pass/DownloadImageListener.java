package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.xiaomi.pass.util.BiResultCallback;

import java.io.File;

final class DownloadImageListener implements ImageLoadingListener {
    /**
     * callback
     */

    final BiResultCallback callback;

    /**
     * image loader
     */

    final ImageLoader imageLoader;

    /**
     * image url
     */

    final String imageUrl;

    DownloadImageListener(BiResultCallback callback, ImageLoader imageLoader, String imageUrl) {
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
    public void onLoadingStarted(String imageUrl, View imageView) {

    }

    /**
     * 解码失败
     *
     * @param imageUrl   url
     * @param view       view
     * @param failReason fail reason
     */

    @Override
    public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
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
    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
        String path;
        // The file is looked up by the URL given at construction, not by the URL passed to this
        // callback.
        File file = imageLoader.getDiskCache().get(this.imageUrl);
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
    public void onLoadingCancelled(String imageUrl, View imageView) {
        // Cancellation reports null, the same as failure, so callers cannot tell the two apart by
        // the first value.
        callback.onResult(null, "cancelled");
    }
}
