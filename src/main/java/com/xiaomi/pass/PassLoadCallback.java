/*
 * Completes a pass-list load: it always calls stopRefresh on the fragment's list view, and it
 * shows the query failure toast only for a non-null response that reports failure, so a null
 * response ends silently.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;

class PassLoadCallback implements ResultCallback<Response<ArrayList<Pass>>> {
    final RefreshListener owner;

    PassLoadCallback(RefreshListener refreshListener) {
        this.owner = refreshListener;
    }

    public void onResult(Response<ArrayList<Pass>> response) {
        this.owner.fragment.listView.stopRefresh();
        if (response != null && !response.isSuccess()) {
            PassUtils.showToastResource(this.owner.fragment.getActivity(), R.string.fail_to_query_data);
        }
    }
}
