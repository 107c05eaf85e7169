/*
 * Stand-in for the market SDK's update agent (the market server is a host these machines lack).
 * update() compares the app's version code with the latest version the market offers, set by the
 * system property market.latest.version (none: the installed one is the latest), and answers the
 * listener: 0 with the offer when a newer version exists, 3 when the app is the newest.
 */
package com.xiaomi.market.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class XiaomiUpdateAgent {
    static Context context;
    static UpdateInfo offer;
    private static UpdateCallback listener;

    public static void setUpdateListener(UpdateCallback updateListener) {
        listener = updateListener;
    }

    public static void update(Context ctx) {
        context = ctx.getApplicationContext();
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            current = 0;
        }
        int latest = Integer.getInteger("market.latest.version", current);
        offer = null;
        if (latest > current) {
            offer = new UpdateInfo();
            offer.versionCode = latest;
        }
        if (listener != null) {
            listener.onResult(offer != null ? 0 : 3, offer);
        }
    }
}
