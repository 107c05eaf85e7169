/*
 * Loads the discovery tab info for the web fragment. It shows loading, fetches in the background,
 * and then shows the error page or stores the info. On success it loads the landing URL and
 * updates tab 2 of the host activity.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.pass.data.Discovery;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class TabInfoLoadTask extends AsyncTask<Object, Object, Object> {
    final PassWebFragment fragment;
    Response<Discovery> result;

    TabInfoLoadTask(PassWebFragment passWebFragment) {
        this.fragment = passWebFragment;
    }

    protected void onPreExecute() {
        this.fragment.showLoading();
    }

    protected Object doInBackground(Object... objArr) {
        this.result = PassApi.getDiscovery();
        return null;
    }

    protected void onPostExecute(Object obj) {
        // The host activity may be gone by now. It is checked for null and destruction before any
        // tab change, while the web view load does not depend on it.
        PassTabActivity passTabActivity = (PassTabActivity) this.fragment.getActivity();
        if (this.result == null) {
            this.fragment.showErrorPage();
        } else if (this.result.isSuccess()) {
            this.fragment.passInfo = this.result.mData;
            // loadPending starts from showRedPoint; DetailInfoLoadTask also writes this flag from
            // its own red-point call.
            this.fragment.loadPending = this.fragment.passInfo.showRedPoint;
            this.fragment.webView.loadUrl(this.fragment.passInfo.landingUrl);
            if (passTabActivity != null && !passTabActivity.isDestroyed()) {
                if (!TextUtils.isEmpty(this.fragment.passInfo.title)) {
                    passTabActivity.setTabTitle(2, this.fragment.passInfo.title);
                }
                if (this.fragment.passInfo.showRedPoint) {
                    passTabActivity.showTabBadge(2);
                    // The delayed refresh, 1000 ms later, is posted only when the discovery tab is
                    // the selected one.
                    if ("discovery".equals(passTabActivity.getSelectedTabTag())) {
                        this.fragment.postRefreshDelayed(1000L);
                    }
                }
            }
        } else {
            this.fragment.showErrorPage();
        }
    }
}
