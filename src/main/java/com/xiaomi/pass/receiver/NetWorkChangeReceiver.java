/*
 * Fans connectivity changes out to registered listeners. Each broadcast is handed to the
 * application's executor as a NetworkNotifyTask, which computes one state code, none, mobile or
 * Wi-Fi, and passes it to every listener in the shared static list. Listeners register and
 * unregister through the static add and remove methods.
 */
package com.xiaomi.pass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.pass.PassApplication;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.http.NetworkUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetWorkChangeReceiver extends BroadcastReceiver {
	
	/** 无网络连接 */
    public static final int NETWORK_NONE = 0;
    
    /** 移动网络连接 */
    public static final int NETWORK_MOBILE = 1;
    /** WIFI网络连接 */
    public static final int NETWORK_WIFI = 2;

    
    /**
     * Static and copy-on-write, so a notification runs over a snapshot while listeners are added
     * or removed. Each listener is held at most once.
     */
    private static CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Work is deferred to PassApplication.execute, so listeners run there rather than inside
		// onReceive.
		PassApplication.getInstance().execute(new NetworkNotifyTask(this, context));
	}
	
	static void notifyListeners(Context appContext) {
        // With no listeners, nothing is done, not even the network query.
        if (!listeners.isEmpty()) {
            if (appContext == null) {
                PassLog.e("appContext is null. can distribute network change event!!!");
                return;
            }

            int netState = NETWORK_NONE;
            if (isNetworkConnected(appContext)) {
                // Wi-Fi is tested only once general availability is confirmed; otherwise the code
                // stays NETWORK_NONE.
                netState = NetworkUtils.isWifiConnected(appContext)?NETWORK_WIFI:NETWORK_MOBILE;
            }

            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(netState);
            }
        }
    }
	
	private static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
	
	public static void addListener(NetworkChangeListener l) {
        if (l == null) {
            return;
        }

        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }
	
	public static void removeListener(NetworkChangeListener l) {
        listeners.remove(l);
    }
}
