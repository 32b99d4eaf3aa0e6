/*
 * Receives the OpenUDID result and answers with one MRGSMap describing the device, passed to the
 * callback given at construction. Identifiers come from MRGSDevice and DeviceIds, and locale,
 * hardware, screen and network values come from the shared DeviceInfoProvider. A few values, such
 * as boot time and the test-device flag, are worked out here. The whole map is built synchronously
 * on the thread that delivers the OpenUDID result.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import android.os.Build;
import android.os.SystemClock;

import app.device.DeviceIds;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;

public final class DeviceInfoReporter implements MRGSDevice.CallbackOpenUDID {
    public final MRGSDevice.Callback callback;
    public final DeviceInfoProvider deviceInfo;

    public DeviceInfoReporter(DeviceInfoProvider deviceInfo, MRGSDevice.Callback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public final void result(final String result) {
        final MRGSMap deviceInfoMap = new MRGSMap();
        deviceInfoMap.addObject("openUDID", result);
        MRGSLog.function();
        deviceInfoMap.addObject("udid", MRGSDevice.getInstance().getAndroidId());

        // Advertising identifiers are optional keys: when DeviceIds reports none, the key is left
        // out rather than sent empty.
        if (DeviceIds.hasAdvertisingId()) {
            deviceInfoMap.addObject("advertisingIdentifier", DeviceIds.getAdvertisingId());
        }

        if (DeviceIds.hasSecondaryAdvertisingId()) {
            deviceInfoMap.addObject("identifierForVendor", DeviceIds.getSecondaryAdvertisingId());
        }

        deviceInfoMap.addObject("language", deviceInfo.getLanguage());
        deviceInfoMap.addObject("country", deviceInfo.getCountry());
        deviceInfoMap.addObject("systemVersion", deviceInfo.getSystemVersion());
        deviceInfoMap.addObject("name", deviceInfo.getName());
        deviceInfoMap.addObject("model", deviceInfo.getModel());
        // localizedModel repeats the model value; no separate localized name is looked up.
        deviceInfoMap.addObject("localizedModel", deviceInfo.getModel());
        deviceInfoMap.addObject("systemName", deviceInfo.getSystemName());
        deviceInfoMap.addObject("memoryMax", deviceInfo.getHwMemoryMax());
        deviceInfoMap.addObject("memoryUse", deviceInfo.getHwMemoryUse());
        deviceInfoMap.addObject("screenWidth", deviceInfo.getScreenWidth());
        deviceInfoMap.addObject("screenHeight", deviceInfo.getScreenHeight());
        deviceInfoMap.addObject("applicationWidth", deviceInfo.getApplicationWidth());
        deviceInfoMap.addObject("applicationHeight", deviceInfo.getApplicationHeight());
        // screenScale is always sent as 1; the measured density goes under scaleDensity.
        deviceInfoMap.addObject("screenScale", 1);
        deviceInfoMap.addObject("scaleDensity", deviceInfo.getScreenScaleDensity());
        deviceInfoMap.addObject("screenDpiX", deviceInfo.getScreenDpiX());
        deviceInfoMap.addObject("screenDpiY", deviceInfo.getScreenDpiY());
        deviceInfoMap.addObject("currentTime", MrgsCrypto.unixTimestamp());
        deviceInfoMap.addObject("timeZone", deviceInfo.getTimeZone());
        deviceInfoMap.addObject("platform", deviceInfo.getPlatform());
        deviceInfoMap.addObject("reachability", deviceInfo.getReachability());
        deviceInfoMap.addObject("carrier", deviceInfo.getCarrier());

        // Current wall-clock time minus time since boot gives the boot instant in epoch
        // milliseconds; e.g. now at 10,000,000 ms with 4,000,000 ms since boot gives 6,000,000.
        final long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        deviceInfoMap.addObject("bootTime", bootTime);

        // Any exception while asking the service counts as "not a test device", so the report is
        // still delivered.
        boolean testDevice = false;
        try {
            testDevice = MRGService.getInstance().isTestDevice();
        }
        catch (Exception ignored) {
        }

        // testDevice is added only when true, so its absence means false; jailbreak, by contrast,
        // is always sent as the string "1" or "0".
        if (testDevice) {
            deviceInfoMap.addObject("testDevice",  1);
        }

        deviceInfoMap.addObject("jailbreak", deviceInfo.isRooted() ? "1" : "0");

        callback.callback(deviceInfoMap);
    }
}
