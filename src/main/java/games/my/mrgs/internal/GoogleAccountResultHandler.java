/*
 * Handles the activity result of the account-picker request with code 10012. It removes itself
 * from the service's pending queue and passes the chosen account name to the listener, or an empty
 * string if the picker was cancelled.
 */
package games.my.mrgs.internal;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

public final class GoogleAccountResultHandler implements InternalMarker {
    public final MRGSDevice.MRGSGoogleAccountListener listener;
    public final MRGServiceImpl service;


    public GoogleAccountResultHandler(MRGServiceImpl service, MRGSDevice.MRGSGoogleAccountListener listener) {
        this.service = service;
        this.listener = listener;
    }

    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == 10012) {
            // The queue is locked while it is changed, and removal happens before any result
            // check, so the handler leaves the queue even when no listener call follows.
            synchronized (service.pendingQueue) {
                service.pendingQueue.remove(this);
            }
            // OK needs a non-null intent; any result that is neither that nor RESULT_CANCELED
            // reaches no listener call at all.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                final String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                listener.onGoogleAccountReceived(accountName);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onGoogleAccountReceived("");
                MRGSLog.d("getGoogleAccountAsync user canceled account choosing");
            }
        }
    }
}
