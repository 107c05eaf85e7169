/*
 * Stand-in for the WeChat open SDK's image object: an image given by URL or by file path.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra("imageUrl", imageUrl).putExtra("imagePath", imagePath);
    }
}
