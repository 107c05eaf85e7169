package com.xiaomi.pass;

import android.view.View;

class DiscountAreaRefreshListener implements View.OnClickListener {
    final DiscountAreaActivity activity;

    DiscountAreaRefreshListener(DiscountAreaActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Any click reloads the area, passing true and null.
        this.activity.loadData(true, null);
    }
}
