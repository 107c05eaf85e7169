package com.miui.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.share.ShareConstants;
import com.miui.share.ShareUtils;

/**
 * Sends the share intent it was started with to Weibo through the Weibo SDK. Weibo's answer comes
 * back as a new intent, which ends the screen.
 */
public class WeiboShareActivity extends Activity {

    WeiboShareSender shareSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSender = new WeiboShareSender();
        shareSender.setup(savedInstanceState, this, getIntent().getStringExtra(ShareConstants.WEIBO_APP_KEY));
        if (savedInstanceState == null
                && !ShareUtils.shareWithHandler(this, getIntent(), new WeiboShareCallback(this))) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        shareSender.onNewIntent(intent);
        finish();
    }
}
