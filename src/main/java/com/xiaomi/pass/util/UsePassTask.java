package com.xiaomi.pass.util;

import android.os.AsyncTask;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;

/**
 * Runs PassApi.usePass on a background thread with the given destination; the task's result is
 * always null.
 */
final class UsePassTask extends AsyncTask<Object, Object, Object> {
    final Pass pass;
    final int destination;

    UsePassTask(final Pass pass, int destination) {
        this.pass = pass;
        this.destination = destination;
    }

    @Override
    protected Object doInBackground(Object... voids) {
        PassApi.usePass(pass, destination);
        return null;
    }
}
