/*
 * Push receiver that ignores plain messages and reacts only to command results. After a register
 * command whose fa() value is 0, with an account signed in, it passes the account's non-empty user
 * id, named alias, to aj.B.
 */
package com.xiaomi.pass;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.pass.log.PassLog;

public class PassMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PassLog.v("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        if ("register".equals(command)) {
            if (message.fa() == 0L && MiPassAccount.getInstance().getAccount() != null) {
                String alias = MiPassAccount.getInstance().getUserId();
                if (!TextUtils.isEmpty(alias)) {
                    com.xiaomi.mipush.sdk.aj.B(context, alias, null);
                }
            }
        }
    }
}
