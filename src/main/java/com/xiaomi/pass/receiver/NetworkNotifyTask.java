/*
 * Runnable that passes the broadcast's context to NetWorkChangeReceiver.notifyListeners when the
 * executor runs it.
 */
package com.xiaomi.pass.receiver;

import android.content.Context;

class NetworkNotifyTask implements Runnable {
	final NetWorkChangeReceiver receiver;
    final Context context;

    NetworkNotifyTask(NetWorkChangeReceiver r, Context c) {
        receiver = r;
        context = c;
    }

    @Override
    public void run() {
    	NetWorkChangeReceiver.notifyListeners(context);
    }
}
