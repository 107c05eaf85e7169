package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.util.PassUtils;

class SyncPassRunnable implements Runnable {
    final WebJsBridge bridge;
    final String qrId;

    SyncPassRunnable(WebJsBridge bridge, String str) {
        this.bridge = bridge;
        this.qrId = str;
    }

    public void run() {
        // A null or empty id copies nothing.
        if (!TextUtils.isEmpty(this.qrId)) {
            PassUtils.copyToClipboard(this.qrId);
        }
    }
}
