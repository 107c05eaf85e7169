/*
 * Share channel for Weibo. It reads the app key, redirect URL and scope from its params map and
 * refuses the share by returning false if any of them is empty. Otherwise it gives a share intent
 * built from the original intent, along with the endnote, to a new WeiboShareHandler. That handler
 * authorises if needed and then opens the edit screen.
 */
package com.miui.share.miuiweibo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.share.ShareChannel;
import com.miui.share.ShareConstants;
import com.miui.share.ShareFlags;
import com.miui.share.ShareUtils;

import java.util.Map;

public class WeiboShareAction extends ShareChannel {
    private static final String TAG = "MiuiShare";

    public WeiboShareAction(Activity activity, Map<String, String> params) {
        super(activity, ShareFlags.PACKED_3_3, params);
    }

    @Override
    public boolean share(Intent originalIntent) {
        WeiboShareHandler shareHandler = new WeiboShareHandler(mActivity);
        String appKey = params.get(ShareConstants.WEIBO_APP_KEY);
        String redirectUrl = params.get(ShareConstants.WEIBO_REDIRECT_URL);
        String scope = params.get(ShareConstants.WEIBO_SCOPE);
        if ((TextUtils.isEmpty(appKey))
                || (TextUtils.isEmpty(redirectUrl))
                || (TextUtils.isEmpty(scope))) {
            return false;
        } else {
            shareHandler.setEndnote(params.get(ShareConstants.ENDNOTE));
            // The three authorisation arguments are passed in the order app key, redirect URL,
            // scope.
            return shareHandler.authorizeAndShare(ShareUtils.createShareIntent(originalIntent),
                    new String[]{appKey, redirectUrl, scope});
        }
    }

    @Override
    public String getPackageName() {
        // Reports the package name of the Weibo client app.
        return "com.sina.weibo";
    }
}
