/*
 * Stand-in for the push SDK's receiver base. The push service (a host these machines lack) reaches
 * the app by the broadcast com.xiaomi.mipush.RECEIVE_MESSAGE carrying a MiPushCommandMessage
 * ("key_command") or a MiPushMessage ("key_message"); this base hands each to its callback.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra("key_command");
        Object message = intent.getSerializableExtra("key_message");
        Logger.log("received " + (command != null ? command : message));
        if (command instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) command);
        } else if (message instanceof MiPushMessage) {
            onReceiveMessage(context, (MiPushMessage) message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
