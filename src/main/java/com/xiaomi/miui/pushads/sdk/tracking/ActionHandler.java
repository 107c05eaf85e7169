/*
 * Handler that keeps a reference to its ActionTracker owner but acts on no message.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler {
    final ActionTracker owner;

    ActionHandler(ActionTracker owner) {
        // The no-argument Handler constructor binds to the calling thread's Looper, which must
        // exist.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // no message type is acted upon
    }
}
