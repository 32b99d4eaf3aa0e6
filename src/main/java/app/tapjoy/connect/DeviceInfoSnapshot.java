/*
 * Captures device, app and tracking attributes from Tapjoy singletons once, when the object is
 * built. Each field starts null and is filled by the constructor; numeric GPS versions become
 * strings, and the advertising-ID permission is stored negated. The singletons are not read again,
 * so the values reflect construction time.
 */
package app.tapjoy.connect;

import android.os.Build;

import com.tapjoy.TJAppInfo;
import com.tapjoy.TJDeviceInfo;
import com.tapjoy.TJDeviceUtils;
import com.tapjoy.TJTracking;
import com.tapjoy.TapjoyConnectCore;

public final class DeviceInfoSnapshot {
    public Integer screenLayoutSize = null;
    public String installer = null;
    public String appSetId = null;
    public String androidId = null;
    public String manufacturer = null;
    public String gpsVersion = null;
    public String packagedGpsVersion = null;
    public Boolean adTrackingDisabled = null;
    public Boolean adIdCheckDisabled = null;
    public Boolean legacyIdFallbackAllowed = null;
    public String pkgSign = null;
    public Long availableDiskSpace = null;
    public Long totalDiskSpace = null;
    public Integer targetSdkVersion = null;
    public Integer minSdkVersion = null;
    public Boolean adUnitThemeChanged = null;
    public Boolean webThemeChanged = null;

    public DeviceInfoSnapshot() {
        // The screen layout size is read through the context held by TapjoyConnectCore's instance.
        screenLayoutSize = TJDeviceInfo.INSTANCE.getDeviceScreenLayoutSize(TapjoyConnectCore.getInstance().getContext());
        installer = TJAppInfo.INSTANCE.getInstaller();
        appSetId = TJTracking.INSTANCE.getAppSetID();
        androidId = TJTracking.INSTANCE.getAndroidIDIfAllowed();
        manufacturer = Build.MANUFACTURER;
        Long deviceGpsVersion = TJTracking.INSTANCE.getDeviceGpsVersion();
        // A null version stays null rather than becoming a string; for example, 12451000 becomes
        // "12451000".
        gpsVersion = deviceGpsVersion != null ? deviceGpsVersion.toString() : null;
        Integer packagedGps = TJTracking.INSTANCE.getPackagedGpsVersion();
        packagedGpsVersion = packagedGps != null ?
                packagedGps.toString() : null;
        // Negated, so true means the advertising ID is not allowed.
        adTrackingDisabled = !TJTracking.INSTANCE.isAdvertisingIdAllowed();
        // These values are stored as returned, without conversion.
        adIdCheckDisabled = TJTracking.INSTANCE.getAdIdCheckDisabled();
        legacyIdFallbackAllowed = TJTracking.INSTANCE.getLegacyIdFallbackAllowed();
        pkgSign = TJAppInfo.INSTANCE.getPkgSign();
        availableDiskSpace = TJDeviceUtils.INSTANCE.getAvailableDiskSpace();
        totalDiskSpace = TJDeviceUtils.INSTANCE.getTotalDiskSpace();
        targetSdkVersion = TJAppInfo.INSTANCE.getTargetSdkVersion();
        minSdkVersion = TJAppInfo.INSTANCE.getMinSdkVersion();
        adUnitThemeChanged = TJAppInfo.INSTANCE.getAdUnitThemeChanged();
        webThemeChanged = TJAppInfo.INSTANCE.getWebThemeChanged();
    }
}
