/*
 * Fetches one pass by id off the UI thread and applies it to a discount H5 item on completion. The
 * background step stores the response in a field that onPostExecute reads on the UI thread. The
 * activity's isAssigning flag is cleared there on every outcome, including a null response.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;

class LoadPassTask extends AsyncTask<Object, Object, Object> {
    final DiscountAreaActivity activity;
    final DiscountAreaH5Item item;
    final String passId;
    com.xiaomi.pass.http.Response<Pass> result;

    LoadPassTask(DiscountAreaActivity discountAreaActivity, String passId, DiscountAreaH5Item discountAreaH5Item) {
        this.activity = discountAreaActivity;
        this.passId = passId;
        this.item = discountAreaH5Item;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object doInBackground(Object... arg0) {
        this.result = PassApi.getPassById(this.passId);
        return null;
    }

    protected void onPostExecute(Object o) {
        this.activity.isAssigning = false;
        if (this.result == null) {
            return;
        }
        // On success the item gets the pass before the activity is told it is ready; on failure a
        // positive error code shows the save error toast, and zero or negative codes show the
        // generic query failure toast.
        if (this.result.isSuccess()) {
            this.item.assignPass(this.result.mData);
            this.activity.onPassCodeReady(this.result.mData);
        } else if (this.result.mErrorCode > 0) {
            Toast.makeText(this.activity, R.string.save_pass_db_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, R.string.fail_to_query_data, Toast.LENGTH_SHORT).show();
        }
    }
}
