/*
 * Asks the red-point endpoint, in the background, about the web fragment's discovery id, then sets
 * the fragment's loadPending flag on the UI thread from the outcome.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class DetailInfoLoadTask extends AsyncTask<Object, Object, Response<Object>> {
    final PassWebFragment fragment;

    DetailInfoLoadTask(PassWebFragment passWebFragment) {
        this.fragment = passWebFragment;
    }

    protected Response<Object> doInBackground(Object... objArr) {
        // With no passInfo yet, no request is made and null is returned, which onPostExecute
        // treats as a failure and so sets loadPending to true.
        return this.fragment.passInfo != null ? PassApi.getRedPoint(this.fragment.passInfo.discoveryId) : null;
    }

    protected void onPostExecute(Response<Object> response) {
        if (response == null || !response.isSuccess()) {
            this.fragment.loadPending = true;
        } else {
            this.fragment.loadPending = false;
        }
    }
}
