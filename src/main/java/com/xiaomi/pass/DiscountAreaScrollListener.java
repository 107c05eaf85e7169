/*
 * Starts loading the next page when the list comes to rest at its end and the activity has not
 * marked everything as loaded.
 */
package com.xiaomi.pass;

import android.widget.AbsListView;

class DiscountAreaScrollListener implements AbsListView.OnScrollListener {
    final DiscountAreaActivity activity;

    DiscountAreaScrollListener(DiscountAreaActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.activity.atListEnd && scrollState == SCROLL_STATE_IDLE && !this.activity.allLoaded) {
            this.activity.loadData(false, null);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: items 10 to 19 visible out of 20 gives 10 + 10 >= 20, so the end flag is set.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            this.activity.atListEnd = true;
        } else {
            this.activity.atListEnd = false;
        }
    }
}
