/*
 * Completes the web page URL with the fetched token and loads it.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.ResultCallback;

class WebTokenCallback implements ResultCallback<String> {
    final PassWebActivity activity;
    final StringBuilder builder;

    WebTokenCallback(PassWebActivity passWebActivity, StringBuilder stringBuilder) {
        this.activity = passWebActivity;
        this.builder = stringBuilder;
    }

    @Override
    public void onResult(String token) {
        // When the token is null, the failure is logged and the URL is loaded without a token.
        if (token != null) {
            this.activity.appendQueryParam(this.builder, "token", token);
        } else {
            PassLog.e("get token failed in passWebActivity.");
        }
        // loadedUrl is updated before the load so that it matches the page being requested.
        this.activity.loadedUrl = this.builder.toString();
        this.activity.webView.loadUrl(this.activity.loadedUrl);
    }
}
