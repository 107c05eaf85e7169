/*
 * Click handler that records an event through EventTracker with "2000000" and "2000001", then asks
 * the callback, if one was given, to move to index 1.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class DiscountCommonButtonListener implements View.OnClickListener {
    final DiscountCommonItem item;
    final IndexCallback callback;

    DiscountCommonButtonListener(DiscountCommonItem item, IndexCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    public void onClick(View v) {
        EventTracker.recordEvent("2000000", "2000001");
        // The event is recorded even when callback is null.
        if (callback != null)
            callback.onIndexChanged(1);
    }
}
