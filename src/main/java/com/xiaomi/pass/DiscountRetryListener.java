/*
 * Click handler that makes the owning discount list fragment load its discounts again, passing
 * true and null.
 */
package com.xiaomi.pass;

import android.view.View;

class DiscountRetryListener implements View.OnClickListener{final DiscountListFragment controller;
    DiscountRetryListener(DiscountListFragment controller) {
        this.controller = controller;
    }
    @Override
    public void onClick(View v) {
        controller.loadDiscounts(true,null);
    }
}
