/*
 * Claims a pass from a template in the background, then on the main thread resets the fragment's
 * claiming flag and applies the result. Success asks MyPassFragment for a refresh, stores the pass
 * on the row, refreshes that template and redraws the list; a positive error code shows the add
 * error and reloads the discounts; anything else shows the generic query failure.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.util.PassNavigator;

class FetchPassTask extends AsyncTask<Object, Object, Object> {
    final DiscountListFragment fragment;
    final DiscountItem item;
    final PassTemplate template;
    com.xiaomi.pass.http.Response<Pass> result;

    FetchPassTask(DiscountListFragment fragment, PassTemplate passTemplate, DiscountItem discountItem) {
        this.fragment = fragment;
        this.template = passTemplate;
        this.item = discountItem;
    }

    protected Object doInBackground(Object... arg0) {
        this.result = PassApi.addPass(this.template.passTemplateId);
        return null;
    }

    protected void onPostExecute(Object o) {
        // Reset before the null check, so a missing response also clears it.
        this.fragment.claiming = false;
        if (this.result == null) {
            return;
        }
        if (this.result.isSuccess()) {
            MyPassFragment.requestRefresh();
            // The row now holds the pass; an H5 template goes on to its assign page.
            if (this.item instanceof DiscountCommonItem) {
                ((DiscountCommonItem) this.item).setPass(this.result.mData);
            } else if (this.item instanceof DiscountH5Item) {
                ((DiscountH5Item) this.item).setPass(this.result.mData);
                PassNavigator.openH5AssignPage(this.fragment.getActivity(), this.result.mData);
            }
            this.fragment.refreshPassTemplate(this.template.passTemplateId);
            // Redrawn after the row and template are updated, so the list shows the stored pass.
            this.fragment.discountAdapter.notifyDataSetChanged();
        } else if (this.result.mErrorCode > 0) {
            Toast.makeText(this.fragment.getActivity(), R.string.add_pass_error, Toast.LENGTH_SHORT).show();
            // Reloads with the same true and null arguments the retry button uses.
            this.fragment.loadDiscounts(true, null);
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.fail_to_query_data, Toast.LENGTH_SHORT).show();
        }
    }
}
