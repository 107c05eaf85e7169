/*
 * Click listener for an H5 discount button that records a tracking event and then reports index 1,
 * the only index DiscountActionHandler acts on.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class DiscountH5ButtonListener implements View.OnClickListener {
    final IndexCallback callback;
    final DiscountH5Item item;

    DiscountH5ButtonListener(DiscountH5Item discountItem, IndexCallback clickedCallback) {
        this.item = discountItem;
        this.callback = clickedCallback;
    }

    @Override
    public void onClick(View v) {
        EventTracker.recordEvent("2000000", "2000001");
        // With a null callback the event is still recorded.
        if (this.callback != null) {
            this.callback.onIndexChanged(1);
        }
    }
}
