/*
 * Worker job that asks an advertising-ID provider for the current ID and reports the outcome
 * through the callback, which it posts to the main thread. A missing class is logged and reported
 * as a ClassNotFoundException. Any other Exception is logged and passed on as it is.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.util.Log;

import app.openudid.AdIdProvider;
import app.openudid.AdIdProvider2;
import util.StringUtils;

import games.my.mrgs.MRGSDevice;

public class AdvertisingIdFetchTask implements Runnable {
    private final AdIdProvider2 provider;
    private final Context context;
    private final MRGSDevice.AdvertisingIdCallback callback;

    AdvertisingIdFetchTask(final AdIdProvider provider, final Context context, final MRGSDevice.AdvertisingIdCallback callback) {
        this.provider = provider;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final String vendorId = provider.fetch(context).getId();
            // When isNotEmpty rejects the ID, success is still reported, with an empty string, so
            // an absent ID reaches onSuccess rather than onFailure.
            final String result = StringUtils.isNotEmpty(vendorId) ? vendorId : "";
            // The callback is posted to the main thread rather than called here, so it never runs
            // on this worker thread.
            util.ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (final NoClassDefFoundError error) {
            Log.v("MRGSDevice", "#getAdvertisingId failed, cause: " + error.getMessage());
            util.ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
                }
            });
        } catch (final Exception exception) {
            Log.v("MRGSDevice", "#getAdvertisingId, fail to retrieve advertising ID: " + exception.getMessage());
            util.ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(exception);
                }
            });
        }
    }
}
