/*
 * Captures device and app values once into public @JvmField fields, so Java callers read plain
 * fields, and later changes on the device are not reflected in an existing instance.
 */
package io.bidmachine.rendering.internal.state

import android.os.Build
import com.tapjoy.TJAppInfo
import com.tapjoy.TJDeviceInfo
import com.tapjoy.TJDeviceUtils
import com.tapjoy.TJTracking
import com.tapjoy.TapjoyConnectCore

/**
 * Device and app details read from the Tapjoy SDK at construction time.
 */
internal class DeviceInfoSnapshot {

    @JvmField
    val screenLayoutSize =
        TJDeviceInfo.getDeviceScreenLayoutSize(TapjoyConnectCore.getInstance().context)

    @JvmField
    val installer = TJAppInfo.installer

    @JvmField
    val appSetId = TJTracking.appSetID

    @JvmField
    val androidId = TJTracking.androidIDIfAllowed

    /**
     * Taken from android.os.Build rather than the SDK, and declared as a non-null String.
     */
    @JvmField
    val manufacturer: String = Build.MANUFACTURER

    /**
     * Null stays null; any other value is stored as its string form.
     */
    @JvmField
    val deviceGpsVersion: String? = TJTracking.deviceGpsVersion?.toString()

    @JvmField
    val packagedGpsVersion: String? = TJTracking.packagedGpsVersion?.toString()

    /**
     * Inverted: true when the advertising ID is not allowed.
     */
    @JvmField
    val limitAdTracking = !TJTracking.isAdvertisingIdAllowed

    @JvmField
    val adIdCheckDisabled = TJTracking.adIdCheckDisabled

    @JvmField
    val legacyIdFallbackAllowed = TJTracking.legacyIdFallbackAllowed

    @JvmField
    val pkgSign = TJAppInfo.pkgSign

    @JvmField
    val availableDiskSpace = TJDeviceUtils.availableDiskSpace

    @JvmField
    val totalDiskSpace = TJDeviceUtils.totalDiskSpace

    @JvmField
    val targetSdkVersion = TJAppInfo.targetSdkVersion

    @JvmField
    val minSdkVersion = TJAppInfo.minSdkVersion

    @JvmField
    val adUnitThemeChanged = TJAppInfo.adUnitThemeChanged

    @JvmField
    val webThemeChanged = TJAppInfo.webThemeChanged
}
