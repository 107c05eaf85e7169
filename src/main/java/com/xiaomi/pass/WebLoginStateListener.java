/*
 * Reloads the web view's last loaded URL when the login state is 0 or 2, and does nothing while no
 * URL has been loaded.
 */
package com.xiaomi.pass;

class WebLoginStateListener extends PassApplicationDelegate.LoginStateReceiver {
    final PassWebActivity activity;
    WebLoginStateListener(PassWebActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onLoginState(int state) {
        if (activity.loadedUrl != null && (state == 0 || state == 2)) {
            activity.webView.loadUrl(activity.loadedUrl);
        }
    }
}
