/*
 * Runs when a discount-area pull refresh finishes. Whatever the response is, even null or failed,
 * it only stops the refresh animation on the owning activity's list view.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

class DiscountRefreshDoneCallback implements ResultCallback<Response<Object[]>> {
    final DiscountAreaPullRefreshListener owner;

    DiscountRefreshDoneCallback(DiscountAreaPullRefreshListener pullRefreshListener) {
        this.owner = pullRefreshListener;
    }

    public void onResult(Response<Object[]> response) {
        this.owner.activity.listView.stopRefresh();
    }
}
