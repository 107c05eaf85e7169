/*
 * Click handler on the pass detail screen: it records a tracking event on every click, but starts
 * template assignment only while the activity's pass interface is a PassTemplate.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.util.EventTracker;

class PassTemplateClickListener implements View.OnClickListener {

    /**
     * containing activity
     */

    final PassDetailActivity activity;

    /**
     * Constructor
     * @param activity pass detail activity
     */

    PassTemplateClickListener(PassDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.recordEvent("2000000",
                "2000005");
        if (activity.mPassInterface instanceof PassTemplate) {
            activity.performTemplateAssign();
        }
    }
}
