/*
 * Checks off the UI thread whether the shortcut exists and installs it on the main thread if not.
 * The callback then receives the value from before the install, so false means it was just
 * installed.
 */
package com.xiaomi.pass.util;

import android.content.Context;
import android.os.AsyncTask;

final class CheckTask extends AsyncTask<Object, Object, Boolean> {
    final Context context;
    final ResultCallback callback;

    CheckTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return ShortcutHelper.hasShortcut(context);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(!result) {
            ShortcutHelper.installShortcut(context);
        }

        if(callback != null) {
            callback.onResult(result);
        }
    }
}
