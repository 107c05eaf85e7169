/*
 * Sends WeChat share requests through one SDK client per process. shareIntent hands the intent to
 * ShareUtils.shareWithHandler together with a WechatShareHandler, which calls into sendImage or
 * sendWebpage; each of these builds a media message, wraps it in a request tagged with the scene
 * and returns the client's result.
 */
package com.miui.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miui.share.ShareExtras;
import com.miui.share.ShareFlags;
import com.miui.share.ShareUtils;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.platformtools.ay;

public class WechatSender {
    private static final int DEFAULT_THUMB_SIZE = 300;
    private static final String TAG = "MiuiShareWechatShare";
    /**
     * Created lazily by getInstance and reused afterwards; peekInstance returns it, or null,
     * without creating one.
     */
    private static WechatSender instance;
    private g api = null;
    private Context mContext;

    public static WechatSender getInstance(Context ctx, String appId) {
        if (instance == null) {
            // Only the application context is kept by the long-lived singleton.
            instance = new WechatSender(ctx.getApplicationContext(), appId);
        }
        return instance;
    }

    public static WechatSender peekInstance() {
        return instance;
    }

    public WechatSender(Context context, String appId) {
        this.mContext = context;
        this.api = e.v(context, appId);
        if (!this.api.co(appId)) {
        }
    }

    public boolean isAvailable() {
        return this.api.jM() && this.api.jN();
    }

    public boolean shareIntent(Intent intent, boolean timeline) {
        return ShareUtils.shareWithHandler(this.mContext, intent, new WechatShareHandler(this, intent, timeline));
    }

    /**
     * When setPath is true the URL extra goes to setImagePath; when false it is stored in
     * imageUrl.
     */
    final boolean sendImage(Intent intent, Bitmap image, boolean timeline, boolean setPath) {
        WXImageObject imgObj = new WXImageObject();
        String url = getImageUrl(intent);
        if (setPath) {
            imgObj.setImagePath(url);
        } else {
            imgObj.imageUrl = url;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // image must not be null. It is recycled right after scaling, so the caller cannot use it
        // afterwards; an image already of the thumbnail's size may come back as the thumbnail itself.
        Bitmap thumb = Bitmap.createScaledBitmap(image, getThumbWidth(intent), getThumbHeight(intent), true);
        // When scaling returned a new bitmap the source is recycled; when it returned the source
        // itself, recycling would destroy the thumbnail.
        if (thumb != image) {
            image.recycle();
        }
        msg.thumbData = ay.a(thumb, true);
        com.tencent.mm.sdk.openapi.c req = new com.tencent.mm.sdk.openapi.c();
        // The request gets the current time in milliseconds as a string, the message, and either 1
        // for timeline or 0 for session, the values of SCENE_TIMELINE and SCENE_SESSION.
        req.Eh = String.valueOf(System.currentTimeMillis());
        req.sd = msg;
        req.se = timeline ? ShareFlags.SCENE_TIMELINE : ShareFlags.SCENE_SESSION;
        return this.api.a(req);
    }

    /**
     * A null or empty URL returns false without building a request. An empty title or content is
     * left unset, and a null or recycled thumb is skipped, so only the URL is required.
     */
    final boolean sendWebpage(String title, String content, String url, Bitmap thumb, boolean timeline) {
        boolean success = false;
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (!TextUtils.isEmpty(title)) {
                msg.title = title;
            }
            if (!TextUtils.isEmpty(content)) {
                msg.description = content;
            }
            if (!(thumb == null || thumb.isRecycled())) {
                msg.setThumbImage(thumb);
            }
            com.tencent.mm.sdk.openapi.c req = new com.tencent.mm.sdk.openapi.c();
            req.Eh = String.valueOf(System.currentTimeMillis());
            req.sd = msg;
            req.se = timeline ? ShareFlags.SCENE_TIMELINE : ShareFlags.SCENE_SESSION;
            success = this.api.a(req);
        }
        return success;
    }

    /**
     * Intent.getExtras returns null when the intent carries no extras, so these helpers need an
     * intent with extras; a missing type reads as 0, TYPE_TEXT.
     */
    static int getShareType(Intent intent) {
        return intent.getExtras().getInt(ShareExtras.EXTRA_SHARE_TYPE);
    }

    /**
     * Each thumbnail side defaults to 300 pixels when the extras lack it.
     */
    private static int getThumbWidth(Intent intent) {
        return intent.getExtras().getInt(ShareExtras.EXTRA_IMAGE_THUMB_WIDTH, DEFAULT_THUMB_SIZE);
    }

    private static int getThumbHeight(Intent intent) {
        return intent.getExtras().getInt(ShareExtras.EXTRA_IMAGE_THUMB_HEIGHT, DEFAULT_THUMB_SIZE);
    }

    private static String getImageUrl(Intent intent) {
        return intent.getExtras().getString(ShareExtras.EXTRA_IMAGE_URL);
    }
}
