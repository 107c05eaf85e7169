/*
 * When the pull-refresh animation ends, reloads the discount area with true and a
 * DiscountRefreshDoneCallback built around this listener.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.view.OnAnimationEndListener;

class DiscountAreaPullRefreshListener implements OnAnimationEndListener {
    final DiscountAreaActivity activity;

    DiscountAreaPullRefreshListener(DiscountAreaActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd() {
        this.activity.loadData(true, new DiscountRefreshDoneCallback(this));
    }
}
