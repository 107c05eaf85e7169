package com.xiaomi.pass;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final DiscountListFragment fragment;

    LoadMoreScrollListener(DiscountListFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // atListEnd means the list is scrolled to its end; allLoaded means no page is left.
        if (this.fragment.atListEnd && scrollState == SCROLL_STATE_IDLE && !this.fragment.allLoaded) {
            this.fragment.loadDiscounts(false, null);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.atListEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
