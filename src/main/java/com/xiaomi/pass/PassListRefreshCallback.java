/*
 * Stops the refresh indicator on the history list once a pass list request completes; the result
 * itself is ignored, so success and failure end the same way.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;

class PassListRefreshCallback implements ResultCallback<Response<ArrayList<Pass>>> {
    final HistoryRefreshListener owner;

    PassListRefreshCallback(HistoryRefreshListener owner) {
        this.owner = owner;
    }

    public void onResult(Response<ArrayList<Pass>> result) {
        this.owner.activity.listView.stopRefresh();
    }
}
