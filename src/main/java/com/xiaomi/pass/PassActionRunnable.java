/*
 * Runs PassUtils.openAppOrUri with the stored package name and URI, and logs any exception as text
 * instead of letting it reach the thread that runs it.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

class PassActionRunnable implements Runnable {
    final WebJsBridge bridge;
    final String packageName;
    final String uri;

    PassActionRunnable(WebJsBridge bridge, String packageName, String uri) {
        this.bridge = bridge;
        this.packageName = packageName;
        this.uri = uri;
    }

    public void run() {
        try {
            PassUtils.openAppOrUri(this.packageName, this.uri);
        } catch (Exception e) {
            if (e != null) {
                PassLog.e(e.toString());
            }
        }
    }
}
