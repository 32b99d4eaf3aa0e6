/*
 * Worker job behind retrieveGoogleAdvertisingId. It fetches the ID through GaidHelper and stores
 * it on the shared AndroidDevice, so later calls can answer from that field. It then posts the
 * outcome to the main thread through one of the notifier classes.
 */
package games.my.mrgs.internal;

import android.util.Log;

import advertising.GaidHelper;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;

public final class AdvertisingIdTask implements Runnable {
    /**
     * Package-private so the failure notifiers, which receive this task, can read the callback.
     */
    final AndroidDevice device;
    final MRGSDevice.AdvertisingIdCallback callback;

    AdvertisingIdTask(final AndroidDevice device, final MRGSDevice.AdvertisingIdCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            device.googleAdvertisingId = GaidHelper.getInstance().fetch(MRGService.getAppContext()).getId();
            // The ready flag is set only for a non-null ID. A null result is still reported
            // through onSuccess, but it is not treated as cached, and the next call fetches again.
            device.advertisingIdReady = null != device.googleAdvertisingId;
            util.ThreadUtils.postToMainThread(new AdvertisingIdSuccessNotifier(callback, device.googleAdvertisingId));
        } catch (final NoClassDefFoundError error) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId failed, Google Play Services not found! Could not retrieve Advertising ID: " + error.getMessage());
            // The notifier receives the task itself and takes the callback from it.
            util.ThreadUtils.postToMainThread(new AdvertisingIdClassNotFoundNotifier(this, error));
        } catch (final Exception exception) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId, fail to retrieve Advertising ID: " + exception.getMessage());
            util.ThreadUtils.postToMainThread(new AdvertisingIdFailureNotifier(this, exception));
        }
    }
}
