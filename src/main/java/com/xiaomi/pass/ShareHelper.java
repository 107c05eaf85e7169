/*
 * Shares pass content through the MIUI share SDK. shareImage first loads the image at 100 by 100
 * through Universal Image Loader and hands the outcome to an ImageUrlCallback built from the share
 * fields. shareContent builds an image SEND intent, configures the ShareManager singleton with it
 * and the platform keys, and starts sharing. handleActivityResult forwards the host activity's
 * results to ShareManager.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.miui.share.ShareManager;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.xiaomi.pass.util.BiResultCallback;

import java.util.HashMap;

public class ShareHelper {
    private static final String EMPTY = "";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated Weibo permission scopes, passed on through buildShareParams.
     */
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    public static void shareImage(String title, String shareTitle, String description, String imageUrl, String shareDesc, Activity activity) {
        loadImageBitmap(imageUrl, new ImageSize(100, 100), new ImageUrlCallback(title, shareTitle, description, imageUrl, shareDesc, activity));
    }

    private static void loadImageBitmap(String imageUrl, ImageSize size, BiResultCallback<String, String> callback) {
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and with cacheInMemory off the
        // decoded bitmap stays out of the shared memory cache while the download is still kept on
        // disk.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        loader.loadImage(imageUrl, size, options, new DownloadImageListener(callback, loader, imageUrl));
    }

    static void shareContent(String title, String shareTitle, String description, String imageUrl, String shareDesc, String targetUrl, Activity activity) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        // A null imageUrl leaves out the stream extra, and the intent still carries the subject,
        // text and URL.
        if (imageUrl != null) {
            Uri imgPath = Uri.parse(imageUrl);
            if (imgPath != null) {
                intent.putExtra("android.intent.extra.STREAM", imgPath);
            }
        }
        intent.putExtra("android.intent.extra.SUBJECT", title);
        intent.putExtra("android.intent.extra.TEXT", description);
        intent.putExtra("com.miui.share.extra.url", targetUrl);
        intent.putExtra("com.miui.share.extra.image_background", Color.WHITE);
        // ShareManager is a singleton, so its title, intent and params are set on it before
        // shareWith starts the share.
        ShareManager share = ShareManager.getInstance();
        share.setShareTitle(shareTitle);
        share.setShareIntent(intent);
        share.setShareParams(buildShareParams(activity));
        share.shareWith(activity, new ShareResultListener(intent, shareDesc, description, activity, targetUrl, imageUrl));
    }

    private static HashMap<String, String> buildShareParams(Context context) {
        HashMap<String, String> map = new HashMap();
        map.put("wechat_app_id", WECHAT_APP_ID);
        map.put("app_package_name", context.getPackageName());
        // loadLabel returns the app's user-visible label and falls back to the package name when
        // none is set.
        map.put("app_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        map.put("weibo_app_key", WEIBO_APP_KEY);
        map.put("weibo_scope", WEIBO_SCOPE);
        map.put("weibo_redirect_url", WEIBO_REDIRECT_URL);
        return map;
    }

    /**
     * Must be called from the host activity's onActivityResult for ShareManager to see results of
     * share flows that return there.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
