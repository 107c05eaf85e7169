/*
 * Broadcast receiver that switches the activity's tab for SET_TAB intents addressed to its task
 * id.
 */
package com.xiaomi.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabSwitchReceiver extends BroadcastReceiver {
    final PassTabActivity activity;
    private final int taskId;

    public TabSwitchReceiver(PassTabActivity activity, int taskId) {
        this.activity = activity;
        this.taskId = taskId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check ignores case, and an intent with no WHICH_TASK counts as task 0.
        if ("SET_TAB".equalsIgnoreCase(intent.getAction()) && intent.getIntExtra("WHICH_TASK", 0) == this.taskId) {
            int index = intent.getIntExtra("SET_TAB_PARA", -1);
            // A missing SET_TAB_PARA gives -1, and the intent is then ignored.
            if (index != -1)
                this.activity.setTab(index);
        }
    }
}
