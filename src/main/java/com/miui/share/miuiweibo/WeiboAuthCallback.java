/*
 * When Weibo authorisation succeeds, opens the edit screen for the saved share intent, with the
 * handler's activity as the launcher.
 */
package com.miui.share.miuiweibo;

import android.content.Intent;

import com.miui.share.weibo.WeiboAuthListener;

class WeiboAuthCallback implements WeiboAuthListener {
    final WeiboShareHandler shareHandler;
    final Intent shareIntent;

    WeiboAuthCallback(WeiboShareHandler shareHandler, Intent shareIntent) {
        this.shareHandler = shareHandler;
        this.shareIntent = shareIntent;
    }

    @Override
    public void onAuthorized() {
        shareHandler.shareViaServer(shareHandler.mActivity, shareIntent);
    }
}
