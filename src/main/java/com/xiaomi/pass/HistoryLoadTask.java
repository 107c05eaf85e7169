/*
 * Loads the history pass list off the UI thread and updates the history activity's list, state
 * views and loading flag. onPreExecute shows the loading view only when nothing is listed yet.
 * onPostExecute stores the passes, refreshes the adapter and picks the empty or error view. It
 * then hands the response, even a null one, to the optional callback and clears the loading flag.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;

class HistoryLoadTask extends AsyncTask<Object, Object, Response<ArrayList<Pass>>> {
    final HistoryPassActivity activity;
    final ResultCallback callback;

    HistoryLoadTask(HistoryPassActivity historyPassActivity, ResultCallback resultCallback) {
        this.activity = historyPassActivity;
        this.callback = resultCallback;
    }

    protected void onPreExecute() {
        this.activity.hideStateViews();
        if (this.activity.passes == null || this.activity.passes.isEmpty()) {
            this.activity.showLoadingView();
        }
    }

    protected Response<ArrayList<Pass>> doInBackground(Object... objArr) {
        return this.activity.fetchHistoryPasses();
    }

    protected void onPostExecute(Response<ArrayList<Pass>> response) {
        this.activity.hideStateViews();
        if (response != null) {
            if (response.isSuccess()) {
                if (response.mData != null) {
                    this.activity.passes = response.mData;
                } else {
                    // A successful response with no data is stored as an empty list, so the
                    // emptiness check below never meets null.
                    this.activity.passes = new ArrayList<>();
                }
                this.activity.adapter.notifyDataSetChanged();
                if (this.activity.passes.isEmpty()) {
                    this.activity.showEmptyView();
                }
            } else {
                // On failure, passes already on screen stay visible and the error view appears
                // only when there is nothing to show. The toast appears on every failed response.
                if (this.activity.passes == null || this.activity.passes.isEmpty()) {
                    this.activity.showErrorView();
                }
                PassUtils.showToastResource(this.activity, R.string.pass_no_netework);
            }
        }
        if (this.callback != null) {
            this.callback.onResult(response);
        }
        // The loading flag is cleared last, after the callback, even when the response is null.
        this.activity.loading = false;
    }
}
