/*
 * Handler on the given Looper that runs the hooks of the PackageProcessTask in msg.obj: what 0
 * calls preProcess and what 1 calls postProcess, the two codes PackageProcessorThread posts around
 * execute. The cast happens before what is checked, so every message must carry a task.
 */
package com.xiaomi.pass;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProcessHandler extends Handler {
    final BackgroundTaskQueue processor;

    ProcessHandler(BackgroundTaskQueue processor, Looper looper) {
        super(looper);
        this.processor = processor;
    }

    @Override
    public void handleMessage(Message msg) {
        PackageProcessTask task = (PackageProcessTask) msg.obj;
        if (msg.what == 0) {
            task.preProcess();
        } else if (msg.what == 1) {
            task.postProcess();
        }

        super.handleMessage(msg);
    }
}
