/*
 * Background job that reads the advertising id through the AdvertisingProvider held as a
 * DispatchHolder's delegate, then reports back through StringUtils.post.
 * DeviceInfoProvider.getAdvertisingId starts it when the holder has no id yet. A success, a
 * missing class and any other exception each go to a different notifier, built with this object.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.util.Log;

import util.StringUtils;
import games.my.mrgs.MRGSDevice;
import app.bridge.AdvertisingProvider;
import app.bridge.DispatchHolder;

public final class AdvertisingIdFetcher implements Runnable {
    public final DispatchHolder advertisingProvider;

    public final Context context;

    public final MRGSDevice.AdvertisingIdCallback callback;

    public AdvertisingIdFetcher(DispatchHolder advertisingProvider,
                         Context context,
                         MRGSDevice.AdvertisingIdCallback callback) {
        this.advertisingProvider = advertisingProvider;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // A delegate of another type, or a null info object, throws here and ends in the
            // generic Exception branch.
            String advertisingId = ((AdvertisingProvider) advertisingProvider.delegate).getAdvertisingInfo(context).getId();
            // A lookup that gives no usable id becomes "", so the success notifier gets an empty
            // string rather than a missing id.
            if (!StringUtils.isNotEmpty(advertisingId)) {
                advertisingId = "";
            }

            final String finalAdvertisingId = advertisingId;
            StringUtils.post(new SuccessNotifier(this, finalAdvertisingId));
        } catch (NoClassDefFoundError error) {
            Log.v("MRGSDevice", "#getAdvertisingId failed, cause: " + error.getMessage());
            StringUtils.post(new ClassNotFoundNotifier(this, error));
        } catch (Exception exception) {
            Log.v("MRGSDevice", "#getAdvertisingId, fail to retrieve advertising ID: " + exception.getMessage());
            StringUtils.post(new FailureNotifier(this, exception));
        }
    }
}
