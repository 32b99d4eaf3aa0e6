/*
 * Looks up the Google advertising ID for the app context, stores it and a readiness flag on the
 * shared DeviceInfoProvider, then reports the outcome on the main thread. A successful lookup
 * posts AdvertisingIdRetrievalNotifier, a missing Play Services class posts
 * ClassNotFoundFailureNotifier, and any other exception posts RetrievalFailureNotifier; each of
 * these calls back into this retriever's callback.
 */
package games.my.mrgs.internal;

import android.util.Log;

import advertising.GoogleAdvertisingProvider;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import util.ThreadUtils;

public final class AdvertisingIdRetriever implements Runnable {
    public final MRGSDevice.AdvertisingIdCallback callback;
    public final DeviceInfoProvider deviceInfo;

    public AdvertisingIdRetriever(DeviceInfoProvider deviceInfo, MRGSDevice.AdvertisingIdCallback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            deviceInfo.advertisingId = ((GoogleAdvertisingProvider) GoogleAdvertisingProvider.getInstance()).getAdvertisingInfo(MRGService.getAppContext()).getId();
            // A null ID still counts as a finished lookup: onSuccess fires with null while
            // advertisingIdReady stays false.
            deviceInfo.advertisingIdReady = deviceInfo.advertisingId != null;
            ThreadUtils.postToMainThread(new AdvertisingIdRetrievalNotifier(this));
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch; the
            // Exception catch below would not take it.
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId failed, Google Play Services not found! Could not retrieve Advertising ID: " + e.getMessage());
            ThreadUtils.postToMainThread(new ClassNotFoundFailureNotifier(this, e));
        } catch (Exception e) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId, fail to retrieve Advertising ID: " + e.getMessage());
            ThreadUtils.postToMainThread(new RetrievalFailureNotifier(this, e));
        }
    }
}
