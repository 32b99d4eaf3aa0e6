package app.device;

import android.app.Application;

import java.util.concurrent.Callable;

import app.openudid.UdidLookupTask;
import app.openudid.UdidProvider;
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.DeviceInfoProvider;

/**
 * Works out the device's OpenUDID: the one already known, else the stored one, else the one the
 * other apps' OpenUDID services agree on, else a new random one; it is stored when saveResult is
 * set. Asking the other apps blocks until they answer: call it off the main thread.
 */
public final class DeviceIdCallable implements Callable<String> {
    /** One look-up of the other apps per application; later callers get its result. */
    private static UdidProvider otherApps;

    public boolean forceRefresh;
    public boolean saveResult = true;
    public boolean lookUpOtherApps = true;

    @Override
    public String call() {
        DeviceInfoProvider device = (DeviceInfoProvider) MRGSDevice.getInstance();
        String udid = forceRefresh ? null : device.openUdid;
        if (udid == null) {
            udid = MrgsCrypto.getUserDefaultString("MRGSOpenUDID", null);
        }
        if (udid == null || udid.isEmpty()) {
            udid = lookUpOtherApps ? fromOtherApps() : null;
            if (udid == null || udid.isEmpty()) {
                udid = MrgsCrypto.randomMd5Id();
            }
            if (saveResult) {
                MrgsCrypto.putUserDefaultString("MRGSOpenUDID", udid);
            }
        }
        if (saveResult) {
            device.openUdid = udid;
        }
        return udid;
    }

    private static String fromOtherApps() {
        UdidProvider provider;
        synchronized (DeviceIdCallable.class) {
            Application application = (Application) MRGService.getAppContext().getApplicationContext();
            if (otherApps == null || otherApps.getApplication() != application) {
                otherApps = new UdidProvider(application);
            }
            provider = otherApps;
        }
        try {
            return new UdidLookupTask(provider).call();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
