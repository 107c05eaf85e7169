/*
 * Closes the given activity when a broadcast reports that login has finished. Only a LOGIN_PARA
 * extra equal to 1 does so; a missing extra reads as -1 and is ignored.
 */
package com.xiaomi.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginFinishReceiver extends BroadcastReceiver {
    final PassTabActivity activity;

    LoginFinishReceiver(PassTabActivity passTabActivity) {
        this.activity = passTabActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (1 == intent.getIntExtra("LOGIN_PARA", -1)) {
            this.activity.finish();
        }
    }
}
