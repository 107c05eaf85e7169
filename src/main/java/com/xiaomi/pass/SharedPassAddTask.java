/*
 * Asks PassApi to add a pass for the template id on a background thread. Back on the main thread,
 * a successful add asks MyPassFragment to refresh before the callback hears the result.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

/**
 * Adds a pass from the template a link shares, then tells the callback whether it was added.
 */
class SharedPassAddTask extends AsyncTask<Object, Object, Boolean> {
    final String templateId;
    final ResultCallback<Boolean> callback;

    SharedPassAddTask(String templateId, ResultCallback<Boolean> callback) {
        this.templateId = templateId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Response<Pass> result = PassApi.addPass(this.templateId);
        // A null response counts as not added, the same as a response that is not a success.
        return result != null && result.isSuccess();
    }

    @Override
    protected void onPostExecute(Boolean added) {
        if (added) {
            MyPassFragment.requestRefresh();
        }
        this.callback.onResult(added);
    }
}
