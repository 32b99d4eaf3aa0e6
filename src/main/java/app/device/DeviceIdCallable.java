package app.device;

import java.util.concurrent.Callable;

import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.DeviceInfoProvider;

/**
 * Works out the device's OpenUDID: the one already known, else the stored one, else a new random
 * one, which is stored when saveResult is set.
 */
public final class DeviceIdCallable implements Callable<String> {
    public boolean forceRefresh;
    public boolean saveResult = true;

    @Override
    public String call() {
        DeviceInfoProvider device = (DeviceInfoProvider) MRGSDevice.getInstance();
        String udid = forceRefresh ? null : device.openUdid;
        if (udid == null) {
            udid = MrgsCrypto.getUserDefaultString("MRGSOpenUDID", null);
        }
        if (udid == null || udid.isEmpty()) {
            udid = MrgsCrypto.randomMd5Id();
            if (saveResult) {
                MrgsCrypto.putUserDefaultString("MRGSOpenUDID", udid);
            }
        }
        if (saveResult) {
            device.openUdid = udid;
        }
        return udid;
    }
}
