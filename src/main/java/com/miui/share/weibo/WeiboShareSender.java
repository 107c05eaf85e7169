/*
 * Sends text and image messages to Weibo through the SDK share API and takes the SDK's responses.
 * setup must run before share or onNewIntent: it creates shareApi for the app key, calls su, and
 * when bundle is non-null passes the activity's launch intent to the API with this object as
 * handler; onNewIntent does the same for later intents. share builds a request around the message
 * and returns the API's result, and a only logs the response code.
 */
package com.miui.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.k;
import com.sina.weibo.sdk.api.share.n;
import com.sina.weibo.sdk.api.share.r;

public class WeiboShareSender
    implements com.sina.weibo.sdk.api.share.c
{
    private static final String TAG = "MiuiShare";
    private Activity mActivity;
    private n shareApi;

    public void a(k response)
    {
        Log.d(TAG, "onResponse - " + response.Ef);
        switch(response.Ef) {
            default:
                break;
        }
    }

    public void onNewIntent(Intent intent) {
        this.shareApi.a(intent, this);
    }
    public void setup(Bundle bundle, Activity activity, String appKey)
    {
        mActivity = activity;
        shareApi = com.sina.weibo.sdk.api.share.d.m(activity, appKey);
        shareApi.su();
        if(bundle != null)
            shareApi.a(activity.getIntent(), this);
    }

    public boolean share(String text, Bitmap bitmap)
    {
        com.sina.weibo.sdk.api.d message = new com.sina.weibo.sdk.api.d();

        // Empty text and a missing or recycled bitmap are left out, so a message may carry one
        // part or neither.
        if (!TextUtils.isEmpty(text)) {
            message.RY = createTextObject(text);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            message.RZ = createImageObject(bitmap);
        }

        r request = new r();
        // The current time in milliseconds as a decimal string, so two requests in the same
        // millisecond get equal values.
        request.Eh = String.valueOf(System.currentTimeMillis());
        request.bc = message;

        return shareApi.a(mActivity, request);
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text ;

        return textObject;
    }

    private ImageObject createImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.d(bitmap);
        return imageObject;
    }



}
