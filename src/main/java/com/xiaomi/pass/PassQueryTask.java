/*
 * Shows passes from the local database first, then refreshes them from the network. Rows found are
 * put into the adapter at once. loadPasses with a TabSwitchCallback runs afterwards in every case.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.data.Pass;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
class PassQueryTask extends AsyncTask<Object, Object, List<Pass>> {
    final MyPassFragment fragment;

    PassQueryTask(MyPassFragment myPassFragment) {
        this.fragment = myPassFragment;
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        this.fragment.hideAllViews();
        if (this.fragment.passes == null || this.fragment.passes.isEmpty()) {
            this.fragment.showLoadingView();
        }
    }

    @Override // android.os.AsyncTask
    protected List<Pass> doInBackground(Object... objArr) {
        return PassTable.getInstance().queryAll();
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(List<Pass> list) {
        this.fragment.hideAllViews();
        // A null or empty query result leaves the fragment's current list and adapter unchanged.
        if (list != null && !list.isEmpty()) {
            this.fragment.passes = list;
            this.fragment.passAdapter.setPasses(this.fragment.passes);
        }
        this.fragment.loadPasses(new TabSwitchCallback(this));
    }
}
