/*
 * An Android service that returns a job-service binder on API 21 and above and a plain Binder
 * otherwise. From onCreate until onDestroy it holds a static reference to itself, readable through
 * getServiceInstance.
 */
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class XMJobService extends Service {
    private IBinder binder = null;
    static Service serviceInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.binder = (new JobServiceBinder(this)).binder;
        }

        serviceInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceInstance = null;
    }

    static Service getServiceInstance() {
        return serviceInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Below Lollipop the binder field stays null, so each call returns a new bare Binder.
        return this.binder != null ? this.binder : new Binder();
    }
}
