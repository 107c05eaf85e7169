/*
 * Fetches a pass by id in the background for the detail activity. On success it stores the pass,
 * builds a result intent carrying it under detail_data and adds it to the wallet. A failure shows
 * a toast chosen by error code.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class PassDetailFetchTask extends AsyncTask<Object, Object, Object> {
    final PassDetailActivity activity;
    final String passId;
    /**
     * Written on the worker thread and read in onPostExecute. AsyncTask makes the background
     * result visible to the UI-thread callback.
     */
    Response<Pass> result;

    PassDetailFetchTask(PassDetailActivity passDetailActivity, String passId) {
        this.activity = passDetailActivity;
        this.passId = passId;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object doInBackground(Object... objArr) {
        this.result = PassApi.getPassById(this.passId);
        return null;
    }

    protected void onPostExecute(Object obj) {
        // Cleared before the null check, so the flag is reset on every outcome, including a null
        // result.
        this.activity.assignRequested = false;
        if (this.result == null) {
            return;
        }
        if (this.result.isSuccess()) {
            this.activity.mPassInterface = this.result.mData;
            this.activity.resultIntent = new Intent();
            this.activity.resultIntent.putExtra("detail_data", this.activity.mPassInterface);
            this.activity.addPassToWallet(this.result.mData);
        } else if (this.result.mErrorCode > 0) {
            Toast.makeText(this.activity, R.string.pass_add_failed_, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, R.string.pass_no_netework, Toast.LENGTH_SHORT).show();
        }
    }
}
