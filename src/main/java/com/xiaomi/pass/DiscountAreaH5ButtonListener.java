/*
 * On click, records a fixed tracking event and then, when an IndexCallback was supplied, asks it
 * to switch to index 1; with a null callback only the event is recorded.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class DiscountAreaH5ButtonListener implements View.OnClickListener {
    final DiscountAreaH5Item discountItem;
    final IndexCallback listener;

    DiscountAreaH5ButtonListener(DiscountAreaH5Item item, IndexCallback onIndexCallback) {
        this.discountItem = item;
        this.listener = onIndexCallback;
    }

    public void onClick(View v) {
        EventTracker.recordEvent("2000000", "2000001");
        if (this.listener != null) {
            this.listener.onIndexChanged(1);
        }
    }
}
