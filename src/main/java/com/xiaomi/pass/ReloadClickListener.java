package com.xiaomi.pass;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final DiscountListFragment fragment;

    ReloadClickListener(DiscountListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // The bottom bar's resume reloads the first page, as the error view's retry does.
        this.fragment.loadDiscounts(true, null);
    }
}
