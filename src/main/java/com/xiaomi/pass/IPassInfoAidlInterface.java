package com.xiaomi.pass;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The status service's interface for other apps: transaction 1 is getInfo.
 */
public interface IPassInfoAidlInterface extends IInterface {

    String getInfo() throws RemoteException;

    abstract class Stub extends Binder implements IPassInfoAidlInterface {
        private static final String DESCRIPTOR = "com.xiaomi.pass.IPassInfoAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself in its own process, else a proxy that calls it through the binder.
         */
        public static IPassInfoAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPassInfoAidlInterface) {
                return (IPassInfoAidlInterface) local;
            }
            return new PassInfoAidlProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                String result = getInfo();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
