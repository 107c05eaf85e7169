/*
 * Client side of a Binder interface: each call writes a request into a pooled parcel, sends it to
 * the remote binder with transaction code 1 and reads the reply.
 */
package com.xiaomi.pass;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PassInfoAidlProxy implements IPassInfoAidlInterface {
    private IBinder remote;

    PassInfoAidlProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        return "com.xiaomi.pass.IPassInfoAidlInterface";
    }

    public String getInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            // The descriptor token goes first, as AIDL stubs expect, and readException rethrows
            // any remote exception before the result string is read.
            data.writeInterfaceToken("com.xiaomi.pass.IPassInfoAidlInterface");
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            result = reply.readString();
            return result;
        } finally {
            // Both parcels return to the pool on every path, including when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
