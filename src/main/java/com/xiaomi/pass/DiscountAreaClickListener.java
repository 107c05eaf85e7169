/*
 * Reloads the discount area when its view is clicked, by calling the activity's loadData with true
 * and a null second argument.
 */
package com.xiaomi.pass;

import android.view.View;

class DiscountAreaClickListener implements View.OnClickListener {
    final DiscountAreaActivity activity;

    DiscountAreaClickListener(DiscountAreaActivity discountAreaActivity) {
        this.activity = discountAreaActivity;
    }

    public void onClick(View v) {
        this.activity.loadData(true, null);
    }
}
