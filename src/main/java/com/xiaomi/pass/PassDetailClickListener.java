/*
 * Click handler on the pass detail screen that records a tracking event and then asks the activity
 * to open its pass tab.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class PassDetailClickListener implements View.OnClickListener {

    /**
     * containing activity
     */

    final PassDetailActivity activity;


    /**
     * Constructor
     * @param activity activity
     */

    PassDetailClickListener(PassDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.recordEvent("2000000",
                "2000007");
        activity.openPassTab();
    }
}
