/*
 * Asks the server for the status string on a background thread and hands it to the waiting
 * ResultFuture. Both outcomes set a result: the response data on success, or an empty string on
 * failure.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
class FetchInfoTask extends AsyncTask<Object, Object, Object> {
    final PassRemoteService service;
    final ResultFuture callback;

    FetchInfoTask(PassRemoteService passRemoteService, ResultFuture resultFuture) {
        this.service = passRemoteService;
        this.callback = resultFuture;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        Response status = PassApi.getStatus();
        if (status.isSuccess()) {
            this.callback.setResult(status.mData);
            return null;
        }
        this.callback.setResult("");
        return null;
    }
}
