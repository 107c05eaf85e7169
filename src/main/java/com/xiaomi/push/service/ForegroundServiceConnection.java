/*
 * Binding callback that, once a helper service is connected, puts the push service in the
 * foreground with the shared notification id. It then has the helper post and withdraw the same
 * id, and unbinds.
 */
package com.xiaomi.push.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.channel.commonutils.logger.Logger;

class ForegroundServiceConnection implements ServiceConnection {
    final XMPushService service;

    ForegroundServiceConnection(XMPushService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        Logger.info("onServiceConnected " + binder);
        Service innerService = XMJobService.getServiceInstance();
        if (innerService != null) {
            service.startForeground(XMPushService.FOREGROUND_NOTIFICATION_ID, XMPushService.buildForegroundNotification(service));
            // Both services use FOREGROUND_NOTIFICATION_ID, so the helper's stopForeground(true)
            // removes the notification under that id.
            innerService.startForeground(XMPushService.FOREGROUND_NOTIFICATION_ID, XMPushService.buildForegroundNotification(service));
            innerService.stopForeground(true);
            // Unbinding happens only on this path, so the callback finishes its work once per
            // successful bind.
            service.unbindService(this);
            return;
        }
        // With no helper instance the binding is kept and nothing is promoted, only logged.
        Logger.w("XMService connected but innerService is null " + binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
