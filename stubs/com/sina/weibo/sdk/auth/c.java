/*
 * Stand-in for the Weibo SDK's access token, read from a sign-in result bundle ("uid",
 * "access_token", "expires_in" in seconds). tq: valid, tr: uid, tt: expiry time in ms.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class c {
    private String uid;
    private String token;
    private long expiresTime;

    public static c n(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        c token = new c();
        token.uid = bundle.getString("uid");
        token.token = bundle.getString("access_token");
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return token;
    }

    public boolean tq() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String tr() {
        return uid;
    }

    public long tt() {
        return expiresTime;
    }
}
