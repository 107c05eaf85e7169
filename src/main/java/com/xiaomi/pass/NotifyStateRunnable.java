/*
 * Asks the bridge's refreshListener to select index 1 when run.
 */
package com.xiaomi.pass;

class NotifyStateRunnable implements Runnable {
    final WebJsBridge bridge;

    NotifyStateRunnable(WebJsBridge bridge) {
        this.bridge = bridge;
    }

    public void run() {
        this.bridge.refreshListener.onIndexSelected(1);
    }
}
