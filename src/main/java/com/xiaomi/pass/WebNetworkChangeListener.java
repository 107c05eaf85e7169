/*
 * Forwards each network change to the page's JavaScript callback, passing the type as a decimal
 * string, so 1 becomes "1"; with no callback name set, nothing is sent.
 */
package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.receiver.NetworkChangeListener;

class WebNetworkChangeListener implements NetworkChangeListener {
    final WebJsBridge owner;

    WebNetworkChangeListener(WebJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onNetworkChanged(int networkType) {
        if (!TextUtils.isEmpty(owner.networkChangeCallback))
            owner.sendCallback(owner.networkChangeCallback, String.valueOf(networkType));
    }
}
