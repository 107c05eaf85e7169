/*
 * Stand-in for the Weibo SDK's single sign-on handler. Weibo is a host app these machines lack:
 * c (authorize) hands the request on as Weibo would receive it, an intent to the Weibo package
 * started for result under request code 32973 with the app key, redirect URL, scope and the
 * caller's package; d (authorizeCallBack) takes that result, as the hosting activity passes it
 * on: RESULT_OK hands the result extras to the listener, anything else is a cancel. Without the
 * Weibo package the listener gets a WeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.a;
import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String PACKAGE = "com.sina.weibo";
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    private static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private final a authInfo;
    private b listener;

    public SsoHandler(Activity activity, a authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void c(b listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.a(new WeiboException("Weibo is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(PACKAGE)
                .putExtra("appKey", authInfo.appKey).putExtra("redirectUri", authInfo.redirectUrl)
                .putExtra("scope", authInfo.scope).putExtra("packageName", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void d(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.i(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
