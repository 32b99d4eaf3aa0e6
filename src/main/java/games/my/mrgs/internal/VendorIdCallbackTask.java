/*
 * Hands an already known vendor id to an OnVendorIdCallback's onSuccess.
 * DeviceInfoProvider.getVendorId posts it when TaggedHolder already has an id.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public final class VendorIdCallbackTask implements Runnable {
    public final MRGSDevice.OnVendorIdCallback callback;
    public final String vendorId;

    public VendorIdCallbackTask(MRGSDevice.OnVendorIdCallback callback, String vendorId) {
        this.callback = callback;
        this.vendorId = vendorId;
    }

    @Override
    public final void run() {
        callback.onSuccess(vendorId);
    }
}
