/*
 * Stand-in for a merged helper Handler: the form that MRGSOpenUDIDService creates, which answers
 * another app's request with this app's OpenUDID (the data key "udid"), sent to the request's
 * replyTo messenger.
 */
package androidx.localbroadcastmanager.content;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.device.DeviceIdCallable;

public final class OpenUdidRequestHandler extends Handler {
    public OpenUdidRequestHandler(Service service) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message request) {
        if (request.replyTo == null) {
            return;
        }
        DeviceIdCallable known = new DeviceIdCallable();
        known.lookUpOtherApps = false; // this app's own id: the one known, stored or new
        Message reply = Message.obtain(null, request.what);
        Bundle data = new Bundle();
        data.putString("udid", known.call());
        reply.setData(data);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            // the asking app went away
        }
    }
}
