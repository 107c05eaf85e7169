/*
 * Asks the server to clear the pass history off the UI thread, then updates the history activity
 * on the UI thread. It always resets the activity's clearing flag; on success it empties the list,
 * shows the empty view and shows a toast, and on failure it shows an error toast.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

import java.util.ArrayList;

class ClearHistoryTask extends AsyncTask<Object, Object, Object> {
    Response<Object> result;
    final HistoryPassActivity activity;

    ClearHistoryTask(HistoryPassActivity historyPassActivity) {
        this.activity = historyPassActivity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The response is kept in a field because doInBackground returns null, so onPostExecute
        // reads the field instead of its argument; a null response shows no toast at all.
        this.result = PassApi.clearPasses();
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        this.activity.clearing = false;
        if (this.result != null) {
            if (this.result.isSuccess()) {
                this.activity.passes = new ArrayList();
                this.activity.adapter.notifyDataSetChanged();
                this.activity.showEmptyView();
                Toast.makeText(this.activity, R.string.history_clear_success, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this.activity, R.string.history_clear_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
