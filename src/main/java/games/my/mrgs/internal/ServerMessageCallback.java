/*
 * Hands messages from an Android Handler to the service's server-data delegate, choosing the
 * delegate method by message.arg1: 1000 delivers loaded server data and 1001 delivers promo
 * banners, each only when message.obj is an MRGSMap.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Message;

import games.my.mrgs.MRGSMap;

public final class ServerMessageCallback implements Handler.Callback {

    public final MRGServiceImpl service;

    public ServerMessageCallback(MRGServiceImpl service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        MRGSMap data;
        int code = message.arg1;
        // Any other code, or a payload that is not an MRGSMap, returns false, so the Handler then
        // runs its own handleMessage for the message.
        if (code != 1000) {
            if (code == 1001) {
                Object payload = message.obj;
                if (payload instanceof MRGSMap) {
                    data = (MRGSMap) payload;
                    service.serverDataDelegate.loadPromoBannersDidFinished(data);
                    return true;
                }
            }
            return false;
        }
        Object payload = message.obj;
        if (payload instanceof MRGSMap) {
            data = (MRGSMap) payload;
            service.serverDataDelegate.loadServerDataDidFinished(data);
            return true;
        }
        return false;
    }
}
