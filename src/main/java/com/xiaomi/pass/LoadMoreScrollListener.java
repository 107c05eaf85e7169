package com.xiaomi.pass;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final DiscountListFragment fragment;

    LoadMoreScrollListener(DiscountListFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // loadingMore means the list is scrolled to its end; refreshing means no page is left.
        if (this.fragment.loadingMore && scrollState == 0 && !this.fragment.refreshing) {
            this.fragment.loadDiscounts(false, null);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.loadingMore = firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
