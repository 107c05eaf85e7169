/*
 * Resolves the installer service by its action, binds to it, and tracks the connection in a
 * three-step state the activity can query. Once connected, the service is held as a Messenger, and
 * installShortcut packs each shortcut's fields into the bundle of one message. An InstallCallback
 * set while binding fires once on connection and is then dropped. On disconnect the state falls
 * back to binding and the messenger is cleared, so installShortcut needs the bound state.
 */
package com.miui.hybrid.accessory.icondialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.miui.hybrid.accessory.common.log.Logger;

import java.util.HashMap;

/**
 * Binds to the hybrid platform's shortcut installer service and hands it one message per shortcut.
 */
class ShortcutInstaller implements ServiceConnection {

    private static final String TAG = "ShortcutInstaller";

    static final String ACTION_SHORTCUT_INSTALLER = "com.miui.hybrid.action.SHORTCUT_INSTALLER";
    static final int MSG_INSTALL_SHORTCUT = 1;

    // 0: not bound, 1: binding, 2: bound
    private static final int STATE_UNBOUND = 0;
    static final int STATE_BINDING = 1;
    static final int STATE_BOUND = 2;

    private final IconDialogActivity activity;
    private int state = STATE_UNBOUND;
    private Messenger service;
    private InstallCallback callback;

    ShortcutInstaller(IconDialogActivity activity) {
        this.activity = activity;
    }

    void bindService() {
        Intent intent = new Intent(ACTION_SHORTCUT_INSTALLER);
        // An action nobody resolves throws IllegalStateException here, so callers of bindService
        // must expect it.
        ResolveInfo info = activity.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no shortcut installer service");
        }
        // The intent is made explicit with the resolved package and class before binding.
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        // The state moves to binding only when the system accepted the bind; a false return leaves
        // it unbound.
        if (activity.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            state = STATE_BINDING;
        }
    }

    void unbindService() {
        // Unbinding only after an accepted bind keeps unbindService from being called for a
        // connection that was never registered.
        if (state != STATE_UNBOUND) {
            activity.unbindService(this);
            state = STATE_UNBOUND;
            service = null;
        }
    }

    int getState() {
        return state;
    }

    void setCallback(InstallCallback callback) {
        this.callback = callback;
    }

    void installShortcut(String packageName, String appName, Bitmap icon, String srcPkgName,
            HashMap<String, String> extra) {
        Message msg = Message.obtain(null, MSG_INSTALL_SHORTCUT);
        Bundle data = msg.getData();
        data.putString("packageName", packageName);
        data.putString("appName", appName);
        data.putParcelable("icon", icon);
        data.putString("srcPkgName", srcPkgName);
        data.putSerializable("extra", extra);
        try {
            // service is set only in onServiceConnected and cleared on disconnect or unbind, so
            // this send needs the bound state.
            service.send(msg);
        } catch (RemoteException e) {
            Logger.exception(TAG, "fail to install shortcut for " + packageName, e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Messenger(binder);
        state = STATE_BOUND;
        if (callback != null) {
            callback.onServiceBound();
            // Cleared so a later reconnect does not install the shortcuts a second time.
            callback = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // the system binds again when the service is back
        service = null;
        state = STATE_BINDING;
    }
}
