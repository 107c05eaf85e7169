/*
 * Stand-in for the WeChat open SDK's API object. WeChat is a host app these machines lack, so the
 * app counts as installed and supported when its package is on the device, and a request is
 * handed on as WeChat would receive it: an ACTION_SEND intent to the WeChat package carrying the
 * app id and the request's fields as extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class g {
    public static final String PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    g(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean co(String appId) {
        this.appId = appId;
        return !TextUtils.isEmpty(appId);
    }

    public boolean jM() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean jN() {
        return jM();
    }

    public boolean a(c req) {
        if (!jM()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("appId", appId).putExtra("transaction", req.Eh).putExtra("scene", req.se)
                .putExtra("title", req.sd.title).putExtra("description", req.sd.description)
                .putExtra("thumbData", req.sd.thumbData);
        req.sd.mediaObject.putExtras(intent);
        context.startActivity(intent);
        return true;
    }
}
