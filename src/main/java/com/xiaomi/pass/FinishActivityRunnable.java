/*
 * Finishes the captured activity when run, wrapping the call as a Runnable so it can be posted to
 * a thread's message queue.
 */
package com.xiaomi.pass;

import android.app.Activity;

class FinishActivityRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;

    FinishActivityRunnable(WebJsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
