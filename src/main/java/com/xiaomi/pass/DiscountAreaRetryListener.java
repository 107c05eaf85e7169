/*
 * Retry handler that reloads the discount area through loadData(true, null), the same call the
 * plain click listener makes.
 */
package com.xiaomi.pass;

import android.view.View;

class DiscountAreaRetryListener implements View.OnClickListener {
    final DiscountAreaActivity activity;

    DiscountAreaRetryListener(DiscountAreaActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.loadData(true, null);
    }
}
