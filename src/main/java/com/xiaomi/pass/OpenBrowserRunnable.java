package com.xiaomi.pass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class OpenBrowserRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;
    final String landUrl;

    OpenBrowserRunnable(WebJsBridge bridge, String str, Activity activity) {
        this.bridge = bridge;
        this.landUrl = str;
        this.activity = activity;
    }

    public void run() {
        // The BROWSABLE category limits handlers to activities that accept links opened from a
        // browser.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.landUrl));
        intent.addCategory("android.intent.category.BROWSABLE");
        // Throws ActivityNotFoundException if no activity can handle the URL.
        this.activity.startActivity(intent);
    }
}
