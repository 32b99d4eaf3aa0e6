/*
 * Handles messages posted to the service's Android Handler. An arg1 of 1000 asks the service to
 * track referral data and sets referralTracked when that reports success. Only this code returns
 * true; any other message returns false and goes on to the Handler's own handleMessage.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Message;

import games.my.mrgs.MRGService;

public final class ServiceMessageHandler implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;

        switch (message.arg1) {
            // load referral data
            case 1000: {
                MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
                if (service.trackReferralIfPresent()) {
                    MRGSTransferManager.referralTracked = true;
                }

                result = true;
            }
            break;

            default:
        }

        return result;
    }
}
