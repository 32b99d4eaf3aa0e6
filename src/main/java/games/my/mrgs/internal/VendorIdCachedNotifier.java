/*
 * Delivers a vendor ID that the provider already holds to onSuccess; getVendorId posts it to the
 * main thread when that ID is non-empty.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public class VendorIdCachedNotifier implements Runnable {
    private final MRGSDevice.OnVendorIdCallback callback;
    private final String id;

    public VendorIdCachedNotifier(MRGSDevice.OnVendorIdCallback callback, String id) {
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        callback.onSuccess(id);
    }
}
