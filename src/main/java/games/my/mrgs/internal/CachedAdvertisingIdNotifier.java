/*
 * Runs on the main thread to hand an advertising ID that the provider already holds to onSuccess;
 * getAdvertisingId posts it when that ID is non-empty.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public class CachedAdvertisingIdNotifier implements Runnable {
    private final String id;
    private final MRGSDevice.AdvertisingIdCallback callback;

    CachedAdvertisingIdNotifier(final MRGSDevice.AdvertisingIdCallback callback, final String id) {
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        callback.onSuccess(id);
    }
}
