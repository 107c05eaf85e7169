package com.xiaomi.pass.util;

import android.os.AsyncTask;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;

/**
 * Runs PassApi.usePass on a background thread with the given mode; the task's result is always
 * null.
 */
final class PassBindTask extends AsyncTask<Object, Object, Object> {
    final Pass pass;
    final int mode;

    PassBindTask(final Pass pass, int mode) {
        this.pass = pass;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Object... voids) {
        PassApi.usePass(pass, mode);
        return null;
    }
}
