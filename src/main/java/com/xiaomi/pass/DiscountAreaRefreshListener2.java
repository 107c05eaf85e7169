package com.xiaomi.pass;

import com.xiaomi.pass.view.OnAnimationEndListener;

class DiscountAreaRefreshListener2 implements OnAnimationEndListener {
    final DiscountAreaActivity activity;

    DiscountAreaRefreshListener2(DiscountAreaActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd() {
        this.activity.loadData(true, new DiscountRefreshDoneCallback(this));
    }
}
