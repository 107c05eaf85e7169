/*
 * Switches the tab activity to tab 1 when a successful pass query returns an empty, non-null list
 * while the "my_card" tab is selected. Null data, a failed response, a missing or destroyed
 * activity, or any other selected tab leave the tabs unchanged.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;

class TabSwitchCallback implements ResultCallback<Response<ArrayList<Pass>>> {
    final PassQueryTask host;

    TabSwitchCallback(PassQueryTask host) {
        this.host = host;
    }

    @Override
    public void onResult(Response<ArrayList<Pass>> response) {
        if (response != null && response.isSuccess()) {
            ArrayList<Pass> passes = response.mData;
            if (passes != null && passes.isEmpty()) {
                // Class.cast throws if the activity is of another type, and passes a null activity
                // through as null.
                PassTabActivity activity = PassTabActivity.class.cast(host.fragment.getActivity());
                if (activity != null && !activity.isDestroyed()) {
                    String activeTag = activity.getSelectedTabTag();
                    if ("my_card".equals(activeTag)) {
                        activity.setTab(1);
                    }
                }
            }
        }
    }
}
