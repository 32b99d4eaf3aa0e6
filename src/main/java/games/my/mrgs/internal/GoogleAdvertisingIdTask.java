/*
 * Fetches the Google advertising ID, stores it on the device, and reports the outcome on the main
 * thread through one of three notifier Runnables, each given this task so it can reach the
 * callback. The provider is created lazily as a shared singleton. A missing class surfaces as
 * NoClassDefFoundError and is reported apart from ordinary exceptions.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import advertising.GoogleAdvertisingIdProvider;
import util.ThreadUtils;

public final class GoogleAdvertisingIdTask implements Runnable {

    public final AndroidDevice device;
    public final MRGSDevice.AdvertisingIdCallback callback;

    public GoogleAdvertisingIdTask(AndroidDevice device, MRGSDevice.AdvertisingIdCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            GoogleAdvertisingIdProvider provider = GoogleAdvertisingIdProvider.instance;
            if (provider == null) {
                // The second read under the class lock stops two threads that both saw null from
                // each creating a provider.
                synchronized (GoogleAdvertisingIdProvider.class) {
                    provider = GoogleAdvertisingIdProvider.instance;
                    if (provider == null) {
                        provider = new GoogleAdvertisingIdProvider();
                        GoogleAdvertisingIdProvider.instance = provider;
                    }
                }
            }
            device.advertisingId = provider.getIdInfo(MRGService.getAppContext()).getId();
            // The ready flag follows whether an ID came back; a null ID leaves it false but still
            // takes the success path.
            device.advertisingIdReady = device.advertisingId != null;
            ThreadUtils.postToMainThread(new AdvertisingIdSuccessNotifier(this));
        } 
        catch (NoClassDefFoundError e) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId failed, Google Play Services not found! Could not retrieve Advertising ID: " + e.getMessage());
            ThreadUtils.postToMainThread(new AdvertisingIdNotFoundNotifier(this, e));
        } catch (Exception e) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId, fail to retrieve Advertising ID: " + e.getMessage());
            ThreadUtils.postToMainThread(new AdvertisingIdFailureNotifier(this, e));
        }
    }
}
