/*
 * Routes Handler messages to the service's serverDataDelegate, choosing a finish callback by the
 * code in arg1. The payload must be an MRGSMap. Returning false for anything else lets the Handler
 * fall back to its own handleMessage.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Message;

import games.my.mrgs.MRGSMap;

public final class MessageHandler2 implements Handler.Callback {
    public final MRGServiceImpl service;

    public MessageHandler2(MRGServiceImpl service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // The instanceof test already rejects null, so a message with code 1000 or 1001 but a
        // missing or non-map obj is not handled.
        if (msg.arg1 == 1000 && msg.obj != null && msg.obj instanceof MRGSMap) {
            this.service.serverDataDelegate.loadServerDataDidFinished((MRGSMap) msg.obj);

            return true;
        } else if (msg.arg1 == 1001 && msg.obj != null && msg.obj instanceof MRGSMap) {
            this.service.serverDataDelegate.loadPromoBannersDidFinished((MRGSMap) msg.obj);

            return true;
        }
        return false;
    }
}
