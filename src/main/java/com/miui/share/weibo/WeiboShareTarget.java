/*
 * Weibo share channel for the com.sina.weibo package, built with ShareFlags.PACKED_1_3 and the
 * caller's parameter map. share reads app key, redirect URL and scope from params and only when
 * all three are non-empty hands an intent from ShareUtils to a new WeiboShareSession.
 */
package com.miui.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.share.ShareChannel;
import com.miui.share.ShareConstants;
import com.miui.share.ShareFlags;
import com.miui.share.ShareUtils;

import java.util.Map;

public class WeiboShareTarget extends ShareChannel {
    private static final String TAG = "MiuiShare";

    public WeiboShareTarget(Activity activity, Map<String, String> params)
    {
        super(activity, ShareFlags.PACKED_1_3, params);
    }

    public String getPackageName() {
        return "com.sina.weibo";
    }

    @Override
    public boolean share(Intent intent) {
        String appKey = params.get(ShareConstants.WEIBO_APP_KEY);
        String redirectUrl = params.get(ShareConstants.WEIBO_REDIRECT_URL);
        String scope = params.get(ShareConstants.WEIBO_SCOPE);
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(scope)) {
            WeiboShareSession session = new WeiboShareSession(mActivity);
            session.setConfig(appKey, redirectUrl, scope);
            session.share(ShareUtils.createShareIntent(intent));
            // True means a session was started, not that the post was sent; authorization may run
            // first.
            return true;
        }
        else {
            // Any missing or empty setting makes share report false without starting anything.
            return false;
        }
    }
}
