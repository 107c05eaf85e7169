/*
 * Finishes the owning edit activity on click; BaseShareEditActivity puts it on the cancel button.
 */
package com.miui.share;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final BaseShareEditActivity activity;

    FinishOnClickListener(BaseShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
