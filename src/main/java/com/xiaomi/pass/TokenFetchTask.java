/*
 * Fetches a token on a background thread and passes it to the callback on the main thread. Each
 * path calls the callback once: with the token on success, or with null otherwise.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

@SuppressWarnings({"rawtypes", "unchecked"})
class TokenFetchTask extends AsyncTask<Object, Object, Response<String>> {
    final PassWebActivity activity;
    final ResultCallback callback;

    TokenFetchTask(PassWebActivity passWebActivity, ResultCallback resultCallback) {
        this.activity = passWebActivity;
        this.callback = resultCallback;
    }

    @Override // android.os.AsyncTask
    protected Response<String> doInBackground(Object... objArr) {
        return PassApi.getToken();
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Response<String> response) {
        if (response != null) {
            // A successful token is discarded when the activity is paused. That case shows the
            // network-error toast and reports null, the same as a failure.
            if (response.isSuccess() && !this.activity.paused) {
                this.callback.onResult(response.mData);
                return;
            }
            Toast.makeText(this.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        // A null response also ends here, with no toast.
        this.callback.onResult(null);
    }
}
