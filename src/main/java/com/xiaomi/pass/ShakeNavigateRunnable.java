/*
 * Opens the pass tab screen with type_fragment 0; CLEAR_TOP with SINGLE_TOP reuses a running
 * instance in the task, which then gets the intent through onNewIntent.
 */
package com.xiaomi.pass;

import android.content.Intent;

class ShakeNavigateRunnable implements Runnable {

    /**
     * Pass shake activity
     */

    final PassShakeActivity activity;


    /**
     * Constructor
     * @param activity activity
     */

    ShakeNavigateRunnable(PassShakeActivity activity) {
        this.activity = activity;
    }


    /**
     * Run
     */

    @Override
    public void run() {
        Intent intent = new Intent(activity, PassTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type_fragment", 0);
        activity.startActivity(intent);

    }
}
