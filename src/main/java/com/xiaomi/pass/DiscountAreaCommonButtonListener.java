package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class DiscountAreaCommonButtonListener implements View.OnClickListener {

    /**
     * list item
     */

    final DiscountAreaCommonItem item;

    /**
     * callback
     */

    final IndexCallback listener;

    /**
     * constructor
     * @param item list item
     * @param listener index listener
     */

    DiscountAreaCommonButtonListener(DiscountAreaCommonItem item, IndexCallback listener) {
        this.item = item;
        this.listener = listener;
    }


    /**
     * click view
     * @param v view
     */

    @Override
    public void onClick(View v) {
        // The event is recorded even when no listener is attached.
        EventTracker.recordEvent("2000000", "2000001");
        if(listener != null) {
            // Index 1 is the only value the discount area listeners act on; a null listener makes
            // the click record-only.
            listener.onIndexChanged(1);
        }
    }
}
