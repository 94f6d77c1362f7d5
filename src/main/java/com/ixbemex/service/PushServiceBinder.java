/*
 * Binder handed out by PushService: sendData queues the bytes on the service's send thread and
 * returns false only while no send thread exists yet.
 */
package com.ixbemex.service;

import android.os.RemoteException;

class PushServiceBinder extends IPushService.PushServiceStub {

    final PushService service;

    PushServiceBinder(PushService service) {
        this.service = service;
    }

    @Override
    public boolean sendData(byte[] data) throws RemoteException {
        if (service.sendThread != null) {
            service.sendThread.enqueue(data);
            return true;
        }

        return false;
    }
}
