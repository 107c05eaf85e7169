/*
 * Reacts to account state changes by logging them and calling notifyAction with LOGIN_ACTION and a
 * code: 0 on login, 1 on failure, 2 on logout. Logout also queues a cache clear on a background
 * pool.
 */
package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.AsyncExecutor;

class PassLoginCallback implements AccountStateListener {
    final PassApplicationDelegate application;

    PassLoginCallback(PassApplicationDelegate application) {
        this.application = application;
    }

    public void onLoginSucceeded(String id) {
        PassLog.v(id + " successful login.");
        // An empty or null id skips both the aj.B call and the login notification.
        if (!TextUtils.isEmpty(id)) {
            com.xiaomi.mipush.sdk.aj.B(this.application.getApplicationContext(), id, null);
            this.application.notifyAction("LOGIN_ACTION", 0);
        }
    }

    public void onLoginFailed(int errorCode) {
        PassLog.v("Login failed when error is " + errorCode);
        this.application.notifyAction("LOGIN_ACTION", 1);
    }

    public void onLogout(String id) {
        PassLog.v(id + " successful logout.");
        AsyncExecutor.executeOnPool(1, new CacheClearTask(this));
        com.xiaomi.mipush.sdk.aj.C(this.application.getApplicationContext(), id, null);
        this.application.notifyAction("LOGIN_ACTION", 2);
    }
}
