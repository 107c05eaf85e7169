/*
 * Receives the outcome of an image download and, on success, shares the stored title, subtitle,
 * text and image URL together with the local file path.
 */
package com.xiaomi.pass;

import android.app.Activity;

import com.xiaomi.pass.util.BiResultCallback;

final class ImageUrlCallback implements BiResultCallback<String, String> {

    /**
     * title
     */

    final String title;

    /**
     * subtitle
     */

    final String subtitle;

    /**
     * share text
     */

    final String shareText;

    /**
     * image url
     */

    final String imageUrl;

    /**
     * app name
     */

    final String appName;

    /**
     * activity
     */

    final Activity activity;

    ImageUrlCallback(String title, String subtitle, String shareText, String imageUrl, String appName, Activity activity) {
        this.title = title;
        this.subtitle = subtitle;
        this.shareText = shareText;
        this.imageUrl = imageUrl;
        this.appName = appName;
        this.activity = activity;
    }

    /**
     * 回调
     *
     * @param imagePath image path
     * @param message message
     */

    @Override
    public void onResult(String imagePath, String message) {
        // DownloadImageListener reports failure, cancellation or a missing cache file as a null
        // path with a message, so those cases share nothing and the message is ignored.
        if (imagePath != null) {
            ShareHelper.shareContent(title, subtitle, shareText, imageUrl, imagePath, appName, activity);
        }
    }
}
