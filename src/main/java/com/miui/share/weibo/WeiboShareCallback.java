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

    /**
     * Only the summary and the first bitmap are forwarded; title and target are ignored. A null or
     * empty list shares text only.
     */
    @Override
    public boolean share(String title, String summary, String target, ArrayList<Bitmap> image)
    {
        boolean shared;
        Bitmap bitmap = null;
        if(image != null && !image.isEmpty())
            bitmap = image.get(0);
        shared = shareActivity.shareSender.share(summary, bitmap);
        return shared;
    }
}
