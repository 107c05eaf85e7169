/*
 * Stand-in for the Weibo SDK's share API. Weibo is a host app these machines lack: a request
 * (a, Activity) is handed on as Weibo would receive it, an ACTION_SEND intent to the Weibo package
 * with the app key, transaction, text and image bytes, and only when that package is on the
 * device. Weibo's answer comes back as an intent with an "errCode" extra, which a (Intent) hands
 * to the callback. su registers the app key.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class n {
    public static final String PACKAGE = "com.sina.weibo";

    private final Context context;
    private final String appKey;

    n(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean su() {
        return !TextUtils.isEmpty(appKey);
    }

    public boolean a(Intent intent, c callback) {
        if (intent == null || !intent.hasExtra("errCode")) {
            return false;
        }
        k response = new k();
        response.Ef = intent.getIntExtra("errCode", 0);
        callback.a(response);
        return true;
    }

    public boolean a(Activity activity, r request) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE)
                .putExtra("appKey", appKey).putExtra("transaction", request.Eh);
        if (request.bc.RY != null) {
            intent.putExtra("text", request.bc.RY.text);
        }
        if (request.bc.RZ != null) {
            intent.putExtra("imageData", request.bc.RZ.imageData);
        }
        activity.startActivity(intent);
        return true;
    }
}
