/*
 * Fetches a pass by id in the background. On success, and only while the activity is not paused,
 * it opens the detail screen in view mode with the pass and a fromWhere value prefixed with
 * "external->".
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.AsyncTask;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class PassDetailTask extends AsyncTask<String, Object, Response<Pass>> {
    final PassTabActivity activity;
    final String fromWhere;
    final String passId;

    PassDetailTask(PassTabActivity activity, String passId, String fromWhere) {
        this.activity = activity;
        this.passId = passId;
        this.fromWhere = fromWhere;
    }

    protected Response<Pass> doInBackground(String... args) {
        return PassApi.getPassById(this.passId);
    }

    protected void onPostExecute(Response<Pass> result) {
        // A failed or null response, or a paused activity, drops the result silently instead of
        // starting a screen.
        if (result != null && result.isSuccess() && !this.activity.paused) {
            Pass pass = result.mData;
            Intent intent = new Intent(this.activity, PassDetailActivity.class);
            intent.putExtra(PassDetailActivity.EXTRA_DETAIL_TYPE, PassDetailActivity.DETAIL_TYPE_VIEW);
            intent.putExtra("detail_data", pass);
            intent.putExtra("fromWhere", "external->" + this.fromWhere);
            this.activity.startActivity(intent);
        }
    }
}
