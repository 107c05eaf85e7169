/*
 * Adapts ShareHandler to Weibo: title and target are ignored, and the summary plus only the first
 * image, if any, go through the share activity's sender, whose result is returned.
 */
package com.miui.share.weibo;

import android.graphics.Bitmap;

import com.miui.share.ShareHandler;

import java.util.ArrayList;

class WeiboShareCallback
    implements ShareHandler
{
    final WeiboShareActivity shareActivity;

    WeiboShareCallback(WeiboShareActivity activity)
    {
        super();
        shareActivity = activity;
    }

    @Override
    public boolean share(String title, String summary, String target, ArrayList<Bitmap> images)
    {
        Bitmap bitmap = null;
        if(images != null && !images.isEmpty())
            bitmap = images.get(0);
        return shareActivity.shareSender.share(summary, bitmap);
    }
}
