/*
 * Passes one activity result to the handler's WeiboApi instance, then unregisters the listener for
 * that request code, so each registration handles a single result.
 */
package com.miui.share.miuiweibo;

import android.content.Intent;

import com.miui.share.ActivityResultListener;
import com.miui.share.ActivityResultManager;

class ShareResultForwarder implements ActivityResultListener {
    final WeiboShareHandler shareHandler;

    ShareResultForwarder(WeiboShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHandler.forwardActivityResult(requestCode, resultCode, data);
        ActivityResultManager.getInstance().unregisterListener(requestCode);
    }
}
