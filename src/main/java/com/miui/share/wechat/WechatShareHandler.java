/*
 * Routes one share to a WechatSender method by the share type in the captured intent, using the
 * first image of the list.
 */
package com.miui.share.wechat;

import android.content.Intent;
import android.graphics.Bitmap;

import com.miui.share.ShareHandler;

import java.util.ArrayList;

class WechatShareHandler implements ShareHandler {
    final Intent intent;
    final WechatSender sender;
    final boolean timeline;

    WechatShareHandler(WechatSender sender, Intent intent, boolean timeline) {
        this.sender = sender;
        this.intent = intent;
        this.timeline = timeline;
    }

    @Override
    public boolean share(String title, String description, String url, ArrayList<Bitmap> images) {
        // image stays null when the list is null or empty; sendWebpage skips a null bitmap.
        Bitmap image = null;
        if (!(images == null || images.isEmpty())) {
            image = images.get(0);
        }
        switch (WechatSender.getShareType(this.intent)) {
            // Type 1 sends the URL extra as imageUrl and type 3 sends it as an image path; every
            // other type, 0 and 2 included, becomes a webpage share.
            case 1:
                return this.sender.sendImage(this.intent, image, this.timeline, false);
            case 3:
                return this.sender.sendImage(this.intent, image, this.timeline, true);
            default:
                return this.sender.sendWebpage(title, description, url, image, this.timeline);
        }
    }
}
