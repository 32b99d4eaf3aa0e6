/*
 * Carries an advertising id to a callback: run passes the stored id to callback.onSuccess, so the
 * delivery can be queued and run on whatever thread or executor takes the Runnable.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public final class AdvertisingIdSuccessNotifier implements Runnable {
    public final MRGSDevice.AdvertisingIdCallback callback;
    public final String advertisingId;

    public AdvertisingIdSuccessNotifier(MRGSDevice.AdvertisingIdCallback callback, String advertisingId) {
        this.callback = callback;
        this.advertisingId = advertisingId;
    }

    @Override
    public void run() {
        callback.onSuccess(advertisingId);
    }
}
