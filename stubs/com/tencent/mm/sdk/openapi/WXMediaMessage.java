/*
 * Stand-in for the WeChat open SDK's media message: title, description, thumbnail bytes and one
 * media object, which puts its own fields on the request intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.ay;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbData = ay.a(bitmap, false);
    }

    public interface IMediaObject {
        void putExtras(Intent intent);
    }
}
