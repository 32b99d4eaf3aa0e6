/*
 * Receives an activity result for an account-picker request and passes the chosen account name to
 * a listener. Only request code 10012 is handled, and the listener first removes itself from the
 * service's shared listener list, so later results are no longer routed to it.
 */
package games.my.mrgs.internal;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

public final class GoogleAccountResultListener implements ActivityResultListener {
    public final MRGServiceImpl service;
    public final MRGSDevice.MRGSGoogleAccountListener listener;

    public GoogleAccountResultListener(MRGServiceImpl service, MRGSDevice.MRGSGoogleAccountListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10012) {
            // Locks the same list object the service holds, so this removal cannot interleave with
            // other threads changing it.
            synchronized (service.activityResultListeners) {
                service.activityResultListeners.remove(this);
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                listener.onGoogleAccountReceived(accountName);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onGoogleAccountReceived("");
                MRGSLog.d("getGoogleAccountAsync user canceled account choosing");
            }
        }
    }
}
