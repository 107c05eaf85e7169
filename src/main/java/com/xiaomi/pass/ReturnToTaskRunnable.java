package com.xiaomi.pass;

import android.app.Activity;

class ReturnToTaskRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;
    final int tab;

    ReturnToTaskRunnable(WebJsBridge bridge, Activity activity, int i) {
        this.bridge = bridge;
        this.activity = activity;
        this.tab = i;
    }

    public void run() {
        // The broadcast carries this activity's task id along with the tab index.
        PassTabActivity.sendSetTabBroadcast(this.activity, this.activity.getTaskId(), this.tab);
    }
}
