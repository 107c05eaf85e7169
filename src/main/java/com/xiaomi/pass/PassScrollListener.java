/*
 * Adds each horizontal scroll delta to the activity's scrolledX, so scrolls with a negative dx
 * reduce it and the field tracks the net horizontal offset.
 */
package com.xiaomi.pass;

import android.support.v7.widget.RecyclerView;

class PassScrollListener extends RecyclerView.OnScrollListener {
    final MyPassDetailActivity activity;

    PassScrollListener(MyPassDetailActivity myPassDetailActivity) {
        this.activity = myPassDetailActivity;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.activity.scrolledX = this.activity.scrolledX + dx;
    }
}
