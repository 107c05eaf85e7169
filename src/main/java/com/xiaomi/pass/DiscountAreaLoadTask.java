/*
 * Loads one page of the discount area list in the background and merges it into the activity's
 * state on the main thread. A refresh fetches page 1 with time 0 and replaces the items, while a
 * load-more asks for the page after requestCount with the last request time and appends. The
 * result sets allLoaded, requestCount and lastRequestTime, which the scroll listener and the next
 * load read, and is then passed to the optional callback.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class DiscountAreaLoadTask extends AsyncTask<Object, Object, Response<Object[]>> {
    final boolean refresh;
    final ResultCallback callback;
    final DiscountAreaActivity activity;

    DiscountAreaLoadTask(DiscountAreaActivity activity, boolean refresh, ResultCallback callback) {
        this.refresh = refresh;
        this.callback = callback;
        this.activity = activity;
    }

    protected void onPreExecute() {
        this.activity.hideAllViews();
        // The empty view appears only while nothing is listed yet, so a load-more keeps the
        // current list on screen.
        if (this.activity.items == null || this.activity.items.isEmpty()) {
            this.activity.showEmptyView();
        }
    }

    protected void onPostExecute(Response<Object[]> response) {
        // Cleared on every outcome, including a null response.
        this.activity.isLoading = false;
        this.activity.hideAllViews();
        if (response != null) {
            long lastRequestTime = 0;
            if (response.isSuccess()) {
                List items = null;
                Object[] array = response.mData;
                // Success data must be a pair, a Long time and the raw item list; any other shape
                // is treated as the end of the list.
                if (array == null || array.length != 2) {
                    this.activity.allLoaded = true;
                } else {
                    lastRequestTime = (Long) array[0];
                    items = this.activity.buildItems((ArrayList) array[1]);
                    if (items.isEmpty()) {
                        this.activity.allLoaded = true;
                    } else {
                        this.activity.allLoaded = false;
                        if (this.refresh) {
                            this.activity.items = items;
                        } else {
                            this.activity.items.addAll(items);
                        }
                    }
                }
                this.activity.adapter.notifyDataSetChanged();
                if (this.activity.items.isEmpty()) {
                    this.activity.showResultView();
                }
                // Paging state advances only when new items arrived. A refresh resets the count to
                // 1 and a load-more increments it: after pages 1 and 2 the count is 2, so the next
                // load fetches page 3.
                if (!this.activity.allLoaded) {
                    this.activity.lastRequestTime = lastRequestTime;
                    if (this.refresh) {
                        this.activity.requestCount = 1;
                    } else {
                        activity.requestCount++;
                    }
                }
            } else {
                // On failure the fail view replaces the list only when there is nothing to show.
                if (this.activity.items == null || this.activity.items.isEmpty()) {
                    this.activity.showFailView();
                }
                this.activity.showLoading();
            }
            if (callback != null) {
                this.callback.onResult(response);
            }
        }
    }

    protected Response<Object[]> doInBackground(Object... params) {
        Response<Object[]> response;
        if (this.refresh) {
            response = activity.fetchPage(1, 0);
        } else {
            response = activity.fetchPage(activity.requestCount + 1, activity.lastRequestTime);
        }
        return response;
    }
}
