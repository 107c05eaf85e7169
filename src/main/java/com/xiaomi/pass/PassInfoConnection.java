/*
 * Takes the bound AIDL service and passes its info string into a ServiceResultFuture. On
 * connection the binder is wrapped through Stub.asInterface and getInfo is called at once. A
 * RemoteException is only logged, so the future then gets no result.
 */
package com.xiaomi.pass;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

final class PassInfoConnection implements ServiceConnection {
    final ServiceResultFuture<String> future;

    PassInfoConnection(ServiceResultFuture<String> resultFuture) {
        this.future = resultFuture;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IPassInfoAidlInterface passInfo = IPassInfoAidlInterface.Stub.asInterface(iBinder);
        try {
            this.future.setResult(passInfo.getInfo());
        } catch (RemoteException e) {
            Log.d("com.xiaomi.pass", Log.getStackTraceString(e));
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        Log.i("com.xiaomi.pass", "onServiceDisconnected: " + Thread.currentThread().getName());
    }
}
