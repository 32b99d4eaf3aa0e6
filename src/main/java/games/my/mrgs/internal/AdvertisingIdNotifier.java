/*
 * Runnable that, when run, passes the advertisingId currently held by the given DeviceInfoProvider
 * to the callback's onSuccess; the value is read at run time, not when the object is built.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public final class AdvertisingIdNotifier implements Runnable {
    public final MRGSDevice.AdvertisingIdCallback callback;
    public final DeviceInfoProvider deviceInfo;


    public AdvertisingIdNotifier(DeviceInfoProvider deviceInfo, MRGSDevice.AdvertisingIdCallback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onSuccess(deviceInfo.advertisingId);
    }
}
