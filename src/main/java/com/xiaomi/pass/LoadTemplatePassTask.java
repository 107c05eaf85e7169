/*
 * Adds a pass from a template off the UI thread, then updates the discount item that asked for it.
 * The response travels from doInBackground to onPostExecute through the result field, and
 * isSubmitting is cleared first so the activity accepts new submissions whatever the outcome.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.util.PassNavigator;

class LoadTemplatePassTask extends AsyncTask<Object, Object, Object> {
    final DiscountAreaActivity activity;
    final DiscountItem item;
    final PassTemplate template;
    com.xiaomi.pass.http.Response<Pass> result;

    LoadTemplatePassTask(DiscountAreaActivity discountAreaActivity, PassTemplate passTemplate, DiscountItem discountItem) {
        this.activity = discountAreaActivity;
        this.template = passTemplate;
        this.item = discountItem;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object doInBackground(Object... arg0) {
        this.result = PassApi.addPass(this.template.passTemplateId);
        return null;
    }

    protected void onPostExecute(Object o) {
        this.activity.isSubmitting = false;
        if (this.result == null) {
            return;
        }
        if (this.result.isSuccess()) {
            // On success the pass list is asked to refresh; a common item just stores the pass, an
            // H5 item stores it and opens it, and the adapter redraws for any item type.
            MyPassFragment.requestRefresh();
            if (this.item instanceof DiscountAreaCommonItem) {
                ((DiscountAreaCommonItem) this.item).setPass(this.result.mData);
            } else if (this.item instanceof DiscountAreaH5Item) {
                ((DiscountAreaH5Item) this.item).assignPass(this.result.mData);
                PassNavigator.openPass(this.activity, this.result.mData);
            }
            this.activity.adapter.notifyDataSetChanged();
        } else if (this.result.mErrorCode > 0) {
            // A positive error code also reloads the discount area data; other failures only show
            // a toast.
            Toast.makeText(this.activity, R.string.add_pass_error, Toast.LENGTH_SHORT).show();
            this.activity.loadData(true, null);
        } else {
            Toast.makeText(this.activity, R.string.fail_to_query_data, Toast.LENGTH_SHORT).show();
        }
    }
}
