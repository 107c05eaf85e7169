/*
 * Loads the pass list from the server and updates the fragment's views to match. The cached list
 * stays on screen while loading, and the loading view appears only when there is nothing to show.
 * Any callback passed in gets the raw response after the views are updated.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
class PassLoadTask extends AsyncTask<Object, Object, Response<ArrayList<Pass>>> {
    final MyPassFragment fragment;
    final ResultCallback callback;

    PassLoadTask(MyPassFragment myPassFragment, ResultCallback resultCallback) {
        this.fragment = myPassFragment;
        this.callback = resultCallback;
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        // Hides all views first so only one state view is visible. The loading view appears only
        // when there is no cached list to show.
        this.fragment.hideAllViews();
        if (this.fragment.passes == null || this.fragment.passes.isEmpty()) {
            this.fragment.showLoadingView();
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Response<ArrayList<Pass>> response) {
        // The requesting flag is cleared for both success and failure.
        this.fragment.requesting = false;
        this.fragment.hideAllViews();
        if (response.isSuccess()) {
            // Null data is replaced with an empty list, so the adapter, the isEmpty check and
            // updatePassList always receive a list.
            if (response.mData != null) {
                this.fragment.passes = response.mData;
            } else {
                this.fragment.passes = new ArrayList();
            }
            this.fragment.passAdapter.setPasses(this.fragment.passes);
            if (this.fragment.passes.isEmpty()) {
                this.fragment.showEmptyView();
            }
            this.fragment.updatePassList(this.fragment.passes);
            this.fragment.hideBottomBar();
        } else {
            // On failure, a list that is already shown is kept and the error view is skipped. The
            // bottom bar appears for failure and is hidden for success.
            if (this.fragment.passes == null || this.fragment.passes.isEmpty()) {
                this.fragment.showErrorView();
            }
            this.fragment.showBottomBar();
        }
        if (this.callback != null) {
            this.callback.onResult(response);
        }
    }

    @Override // android.os.AsyncTask
    protected Response<ArrayList<Pass>> doInBackground(Object... objArr) {
        return this.fragment.requestPassList();
    }
}
