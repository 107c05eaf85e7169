/*
 * Click handler for the detail action button. It records a tracking event, then performs the pass
 * action when the activity allows it, and otherwise starts assigning the pass from its template.
 */
package com.xiaomi.pass;

import android.view.View;

import com.xiaomi.pass.util.EventTracker;

class ToggleClickListener implements View.OnClickListener {
    final PassDetailActivity activity;

    ToggleClickListener(PassDetailActivity passDetailActivity) {
        this.activity = passDetailActivity;
    }

    public void onClick(View view) {
        EventTracker.recordEvent("2000000", "2000005");
        if (this.activity.canTakeAction()) {
            this.activity.performAction();
        } else {
            this.activity.performTemplateAssign();
        }
    }
}
