/*
 * Click handler for the pass detail screen. Each click records a tracking event and then asks the
 * activity to open the pass tab.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class ActionClickListener implements View.OnClickListener {
    final PassDetailActivity activity;

    ActionClickListener(PassDetailActivity passDetailActivity) {
        this.activity = passDetailActivity;
    }

    public void onClick(View view) {
        EventTracker.recordEvent("2000000", "2000007");
        this.activity.openPassTab();
    }
}
