/*
 * Loads one page of discounts for the fragment. A refresh asks for page 1 with request time 0; any
 * other load asks for the page after pageIndex with the last request time. On success the items
 * replace the list on a refresh or are appended otherwise. A page with no items, or data of
 * another shape, marks everything loaded. The callback receives the raw response in every case,
 * including null.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class PassListLoadTask extends AsyncTask<Object, Object, Response<Object[]>> {
	final DiscountListFragment host;
	final boolean refresh;
	final ResultCallback callback;

	PassListLoadTask(DiscountListFragment fragment, boolean refresh, ResultCallback callback) {
		this.host = fragment;
		this.refresh = refresh;
		this.callback = callback;
	}

	protected void onPreExecute() {
		this.host.hideAllViews();
		if (this.host.discountAdapter.isItemsEmpty())
			this.host.showLoadingView();
	}

	protected void onPostExecute(Response<Object[]> response) {
		// Cleared for every outcome, including a null response.
		this.host.loadingData = false;
		this.host.hideAllViews();
		long requestTime = 0L;
		if (response != null) {
			if (response.isSuccess()) {
				Object[] data = response.mData;
				// Expected shape: data[0] is the Long request time and data[1] the raw list passed
				// to buildDiscountItems; any other shape is treated as the end.
				if ((data != null) && (data.length == 2)) {
					requestTime = ((Long) data[0]).longValue();
					List items = this.host.buildDiscountItems((ArrayList) data[1]);
					if (this.refresh) {
						this.host.discountAdapter.items = items;
						this.host.discountAdapter.updateItemsInBackground();
					} else {
						this.host.discountAdapter.items.addAll(items);
					}
					// An empty page sets allLoaded. While it is set, the page index and the
					// request time stay as they are.
					this.host.allLoaded = items.isEmpty();
				} else {
					this.host.allLoaded = true;
				}
				this.host.discountAdapter.notifyDataSetChanged();
				if (this.host.discountAdapter.isItemsEmpty())
					this.host.showEmptyView();
				// Example: a refresh that returns items sets pageIndex to 1; the next load asks
				// for page 2 and, if it returns items, sets pageIndex to 2.
				if (!this.host.allLoaded) {
					this.host.lastRequestTime = requestTime;
					if (this.refresh)
						this.host.pageIndex = 1;
					else {
						this.host.pageIndex += 1;
					}
				}
				if (this.host.allLoaded)
					this.host.discountAdapter.showMessageResource(R.string.discount_list_loaded);
				else
					this.host.discountAdapter.showMessage("");
			}
			else {
				// On failure the loaded items stay, the error view appears only when the list is
				// empty, and the adapter gets the failure message.
				if (this.host.discountAdapter.isItemsEmpty())
					this.host.showErrorView();
				this.host.showBottomBar();
				this.host.discountAdapter.showMessageResource(R.string.discount_list_load_failed);
			}
		}

		if (this.callback != null)
			this.callback.onResult(response);
	}

	protected Response<Object[]> doInBackground(Object[] params) {
		if (this.refresh) {
			return this.host.requestDiscounts(1, 0L);
		}

		return this.host
				.requestDiscounts(this.host.pageIndex + 1, this.host.lastRequestTime);
	}
}
