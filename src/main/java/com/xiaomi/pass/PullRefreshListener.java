/*
 * Starts a discount reload once the pull-refresh animation ends, passing true and a
 * PullRefreshDoneCallback built on this listener.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.view.OnAnimationEndListener;

class PullRefreshListener implements OnAnimationEndListener {
    final DiscountListFragment fragment;

    PullRefreshListener(DiscountListFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationEnd() {
        this.fragment.loadDiscounts(true, new PullRefreshDoneCallback(this));
    }
}
