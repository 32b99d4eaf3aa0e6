/*
 * Handler callback that claims only messages whose arg1 is 1000. For those it asks the service to
 * track referral params, and if that returns true it sets TransferManager.referrerChecked.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Message;

import games.my.mrgs.MRGService;

public final class MessageHandlerCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.arg1 == 1000) {
            if (((MRGServiceImpl) MRGService.getInstance()).trackReferralParams()) {
                TransferManager.referrerChecked = true;
            }
            return true;
        }
        return false;
    }
}
