/*
 * Opens landUrl in whichever activity handles a VIEW intent in the BROWSABLE category.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.pass.log.PassLog;

class OpenBrowserRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;
    final String landUrl;

    OpenBrowserRunnable(WebJsBridge bridge, String landUrl, Activity activity) {
        this.bridge = bridge;
        this.landUrl = landUrl;
        this.activity = activity;
    }

    public void run() {
        // Uri.parse does not validate its input, so a malformed landUrl is caught only if no
        // activity accepts the resulting intent.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.landUrl));
        // The BROWSABLE category limits handlers to activities that declare they can be opened
        // from a link.
        intent.addCategory("android.intent.category.BROWSABLE");
        // A URL that no activity can handle is only logged.
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PassLog.e(e.toString());
        }
    }
}
