/*
 * Hands an already known vendor ID to a callback's onSuccess when run, holding both so the
 * delivery can be queued as a Runnable.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public final class CachedVendorIdNotifier implements Runnable {
    public final MRGSDevice.OnVendorIdCallback callback;
    public final String vendorId;

    public CachedVendorIdNotifier(MRGSDevice.OnVendorIdCallback callback, String vendorId) {
        this.callback = callback;
        this.vendorId = vendorId;
    }

    @Override
    public void run() {
        callback.onSuccess(this.vendorId);
    }
}
