/*
 * Holds one text captured at construction and, when run, copies it to the clipboard through
 * PassUtils.copyToClipboard.
 */
package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.util.PassUtils;

class CopyTextRunnable implements Runnable {
    final WebJsBridge bridge;
    final String text;

    CopyTextRunnable(WebJsBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    public void run() {
        // A null or empty text copies nothing.
        if (!TextUtils.isEmpty(this.text)) {
            PassUtils.copyToClipboard(this.text);
        }
    }
}
