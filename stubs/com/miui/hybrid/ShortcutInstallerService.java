/*
 * Stand-in for the hybrid platform's shortcut installer service, a host these machines lack.
 * It takes the install requests that com.miui.hybrid.accessory's ShortcutInstaller sends (one message
 * per shortcut) and does the launcher's part with the INSTALL_SHORTCUT broadcast; the shortcut opens
 * the hybrid app through the platform's launch action.
 */
package com.miui.hybrid;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class ShortcutInstallerService extends Service {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_LAUNCH = "com.miui.hybrid.action.LAUNCH";
    private static final int MSG_INSTALL_SHORTCUT = 1;

    private final Messenger messenger = new Messenger(new InstallHandler(this));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    void install(Bundle data) {
        Intent launch = new Intent(ACTION_LAUNCH)
                .putExtra("packageName", data.getString("packageName"))
                .putExtra("srcPkgName", data.getString("srcPkgName"))
                .putExtra("extra", data.getSerializable("extra"));
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, data.getString("appName"))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, (Bitmap) data.getParcelable("icon"))
                .putExtra("duplicate", false);
        sendBroadcast(shortcut);
    }

    static class InstallHandler extends Handler {

        private final ShortcutInstallerService service;

        InstallHandler(ShortcutInstallerService service) {
            super(Looper.getMainLooper());
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INSTALL_SHORTCUT) {
                service.install(msg.getData());
            }
        }
    }
}
