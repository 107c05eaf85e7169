/*
 * Sends a delete, top or untop request for the given passes and applies the result to the
 * fragment. requestType chooses the API call. A type that matches none of them returns null, and
 * onPostExecute then does nothing. On success a delete updates the list in place, while top and
 * untop reload it.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
class TypedRequestTask extends AsyncTask<Object, Object, Response<ArrayList<String>>> {
    final MyPassFragment fragment;
    final int requestType;
    final List params;

    TypedRequestTask(MyPassFragment myPassFragment, int requestType, List list) {
        this.fragment = myPassFragment;
        this.requestType = requestType;
        this.params = list;
    }

    @Override // android.os.AsyncTask
    protected Response<ArrayList<String>> doInBackground(Object... objArr) {
        // The types are checked in order: delete, then top, then untop.
        if (MyPassFragment.TYPE_DELETE == this.requestType) {
            return PassApi.deletePasses(this.params);
        }
        if (MyPassFragment.TYPE_TOP == this.requestType) {
            return PassApi.topPasses(this.params);
        }
        if (MyPassFragment.TYPE_UNTOP == this.requestType) {
            return PassApi.untopPasses(this.params);
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Response<ArrayList<String>> response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            if (MyPassFragment.TYPE_DELETE == this.requestType) {
                // Only the ids the server returns as deleted are removed from the local list.
                // Those same ids are then passed on to removePassesRemote.
                this.fragment.removeDeletedPasses(this.fragment.passes, response.mData);
                this.fragment.passAdapter.setPasses(this.fragment.passes);
                if (this.fragment.passes.isEmpty()) {
                    this.fragment.showEmptyView();
                }
                this.fragment.removePassesRemote(response.mData);
                return;
            }
            // A successful top or untop reloads the list to get the new order.
            this.fragment.loadPasses(null);
        } else if (response.mErrorCode > 0) {
            // A positive error code shows a toast for the request type and then reloads, so the
            // list shows the state the server holds.
            if (MyPassFragment.TYPE_DELETE == this.requestType) {
                this.fragment.showToast(R.string.delete_failed);
            } else if (MyPassFragment.TYPE_TOP == this.requestType) {
                this.fragment.showToast(R.string.top_failed);
            } else if (MyPassFragment.TYPE_UNTOP == this.requestType) {
                this.fragment.showToast(R.string.detop_failed);
            }
            this.fragment.loadPasses(null);
        } else {
            // An error code of zero or less shows a network-error toast and does not reload.
            this.fragment.showToast(R.string.network_error);
        }
    }
}
