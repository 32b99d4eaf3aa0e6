/*
 * Handles messages with arg1 1000 by sending referral params and setting the referrer-checked flag
 * on success; any other message returns false as unhandled.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Message;

import games.my.mrgs.MRGService;

public final class MessageHandler implements Handler.Callback {

	@Override
	public final boolean handleMessage(final Message msg) {
		if (msg.arg1 == 1000) {
			if (((MRGServiceImpl) MRGService.getInstance()).sendReferralParams()) {
				MRGSTransferManager.referrerChecked = true;
			}
			return true;
		}
		return false;
	}

}
