package com.xiaomi.pass;

import com.xiaomi.pass.log.Logger2;
import com.xiaomi.pass.util.PassUtils;

class PassActionRunnable implements Runnable {
    final WebJsBridge bridge;
    final String key;
    final String value;

    PassActionRunnable(WebJsBridge bridge, String str, String str2) {
        this.bridge = bridge;
        this.key = str;
        this.value = str2;
    }

    /**
     * Any exception from openAppOrUri is logged here, so the runnable itself never throws.
     */
    public void run() {
        try {
            PassUtils.openAppOrUri(this.key, this.value);
        } catch (Exception e) {
            if (e != null) {
                Logger2.e(e.toString());
            }
        }
    }
}
