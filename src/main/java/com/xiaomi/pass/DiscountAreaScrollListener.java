package com.xiaomi.pass;

import android.widget.AbsListView;

class DiscountAreaScrollListener implements AbsListView.OnScrollListener {
    final DiscountAreaActivity activity;

    DiscountAreaScrollListener(DiscountAreaActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.activity.isRefreshing && scrollState == 0 && !this.activity.isLoadingMore) {
            this.activity.loadData(false, null);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            this.activity.isRefreshing = true;
        } else {
            this.activity.isRefreshing = false;
        }
    }
}
