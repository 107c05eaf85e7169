package com.miui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * Calls onSomePackagesChanged when a package is added, removed or changed while registered.
 */
public class PackageMonitor extends BroadcastReceiver {

    private Context mContext;

    /**
     * Package broadcasts come on the given looper. externalStorage is accepted for callers that
     * also watch apps on external storage; those broadcasts are not watched here.
     */
    public void register(Context context, Looper looper, boolean externalStorage) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        mContext = context;
        context.registerReceiver(this, filter, null, new Handler(looper));
    }

    public void unregister() {
        mContext.unregisterReceiver(this);
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onSomePackagesChanged();
    }

    public void onSomePackagesChanged() {
    }
}
