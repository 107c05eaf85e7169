/*
 * Fetches one pass by id off the main thread, then on the main thread clears the fragment's
 * assigning flag and either attaches the pass to the H5 row and adds it to the wallet or shows an
 * error toast.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;

class FetchH5PassTask extends AsyncTask<Object, Object, Object> {
    final DiscountListFragment fragment;
    final DiscountH5Item item;
    final String passId;
    com.xiaomi.pass.http.Response<Pass> result;

    FetchH5PassTask(DiscountListFragment fragment, String passId, DiscountH5Item discountItem) {
        this.fragment = fragment;
        this.passId = passId;
        this.item = discountItem;
    }

    protected Object doInBackground(Object... arg0) {
        this.result = PassApi.getPassById(this.passId);
        return null;
    }

    protected void onPostExecute(Object o) {
        // Cleared first so it is reset even when no response came back.
        this.fragment.assigning = false;
        if (this.result == null) {
            return;
        }
        if (this.result.isSuccess()) {
            this.item.setPass(this.result.mData);
            this.fragment.addPassToWallet(this.result.mData);
        } else if (this.result.mErrorCode > 0) {
            Toast.makeText(this.fragment.getActivity(), R.string.save_pass_db_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.fail_to_query_data, Toast.LENGTH_SHORT).show();
        }
    }
}
