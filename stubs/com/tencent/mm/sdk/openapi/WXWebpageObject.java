/*
 * Stand-in for the WeChat open SDK's web-page object: the page's link.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra("webpageUrl", webpageUrl);
    }
}
