/*
 * Runnable that shows a toast after cancelling the one kept in ShareUtils.sToast, so consecutive
 * toasts replace each other; run it on a Looper thread, as Toast needs one.
 */
package com.miui.share;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final int duration;
    final String text;

    ToastRunnable(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (ShareUtils.sToast != null) {
            ShareUtils.sToast.cancel();
        }
        ShareUtils.sToast = Toast.makeText(this.context, this.text, this.duration);
        ShareUtils.sToast.show();
    }
}
