/*
 * Stand-in for the Weibo SDK's app authorization info (under the name the share library calls):
 * app key, redirect URL and scope.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class a {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public a(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
