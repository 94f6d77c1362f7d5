/*
 * Binder interface through which a bound client passes raw bytes to the push service; the nested
 * stub decodes incoming transactions and routes the data call to sendData, which subclasses
 * supply.
 */
package com.ixbemex.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushService extends IInterface {
    public abstract boolean sendData(byte[] data) throws RemoteException;

    abstract class PushServiceStub extends Binder implements IPushService {
        public PushServiceStub() {
            attachInterface(this, "com.ixbemex.service.IPushService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This code is answered with the interface name alone, and the descriptor is not
                // checked first.
                case 1598968902:
                    reply.writeString("com.ixbemex.service.IPushService");
                    return true;
                // Code 1 reads one byte array and calls sendData with it. It then writes the
                // no-exception marker, the result as 1 or 0, and the same bytes again, so a caller
                // must read the reply in that order.
                case 1:
                    data.enforceInterface("com.ixbemex.service.IPushService");
                    byte[] inData = data.createByteArray();
                    boolean bl = this.sendData(inData);
                    reply.writeNoException();
                    reply.writeInt(bl ? 1 : 0);
                    reply.writeByteArray(inData);
                    return true;
            }
            // Any other code falls through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
