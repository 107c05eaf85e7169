/*
 * Holds a message, an activity and a duration so that a toast can be built and shown later by
 * whichever thread runs it. The fields are fixed at construction.
 */
package com.xiaomi.pass.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a toast; PassUtils posts it to the UI thread.
 */
class ToastRunnable implements Runnable {
    private final String message;
    private final Activity activity;
    private final int duration;

    ToastRunnable(String message, Activity activity, int duration) {
        this.message = message;
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
