/*
 * Forwards the platform's login-accounts-changed broadcast to MiPassAccount. The update type and
 * account are read from extras and logged for every account. For the one account type checked,
 * type 2 calls notifyLogin and type 1 calls notifyLogout with the account name. Any other type,
 * including the -1 default when the extra is missing, changes nothing, and other actions are
 * ignored.
 */
package com.xiaomi.pass;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.pass.log.PassLog;

public class AccountBroadcastReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      if(TextUtils.equals(intent.getAction(), "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")) {
         int updateType = intent.getIntExtra("extra_update_type", -1);
         Account account = intent.getParcelableExtra("extra_account");
         PassLog.v("type = " + updateType + ", mAccountChangedReceiver.onReceive - type = " + updateType + ", account.type - " + account.type + ", account.name -" + account.name);
         if(TextUtils.equals(account.type, "com.xiaomi")) {
            if(updateType == 2) {
               MiPassAccount.getInstance().notifyLogin(account.name);
            } else if(updateType == 1) {
               MiPassAccount.getInstance().notifyLogout(account.name);
            }
         }
      }

   }
}
