/*
 * Broadcasts a request to switch to the given tab, tagged with the task id of the captured
 * activity.
 */
package com.xiaomi.pass;

import android.app.Activity;

class SetTabRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;
    final int tab;

    SetTabRunnable(WebJsBridge bridge, Activity activity, int tab) {
        this.bridge = bridge;
        this.activity = activity;
        this.tab = tab;
    }

    public void run() {
        PassTabActivity.sendSetTabBroadcast(this.activity, this.activity.getTaskId(), this.tab);
    }
}
