/*
 * Reloads the host fragment's data when the login state is 0 or 2; other states are ignored.
 */
package com.xiaomi.pass;

class LoginRefreshReceiver extends PassApplicationDelegate.LoginStateReceiver {
    final PassWebFragment host;

    LoginRefreshReceiver(PassWebFragment host) {
        this.host = host;
    }

    @Override
    protected void onLoginState(int state) {
        if (state == 0 || state == 2) {
            host.loadDataAsync();
        }
    }
}
