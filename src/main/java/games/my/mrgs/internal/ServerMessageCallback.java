package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Message;

import games.my.mrgs.MRGSMap;

/**
 * Routes server replies by arg1: 1000 goes to server data and 1001 to promo banners. Other codes,
 * or a payload that isn't an MRGSMap, return false, leaving the message unhandled by this
 * callback.
 */
public final class ServerMessageCallback implements Handler.Callback {

    public final MRGServiceImpl service;

    public ServerMessageCallback(MRGServiceImpl mRGServiceImpl) {
        this.service = mRGServiceImpl;
    }

    @Override
    public final boolean handleMessage(Message message) {
        MRGSMap mRGSMap;
        int i = message.arg1;
        MRGServiceImpl mRGServiceImpl = this.service;
        if (i != 1000) {
            if (i == 1001) {
                Object obj = message.obj;
                if (obj instanceof MRGSMap) {
                    mRGSMap = (MRGSMap) obj;
                    mRGServiceImpl.serverDataDelegate.loadPromoBannersDidFinished(mRGSMap);
                    return true;
                }
            }
            return false;
        }
        Object obj2 = message.obj;
        if (obj2 instanceof MRGSMap) {
            mRGSMap = (MRGSMap) obj2;
            mRGServiceImpl.serverDataDelegate.loadServerDataDidFinished(mRGSMap);
            return true;
        }
        return false;
    }
}
