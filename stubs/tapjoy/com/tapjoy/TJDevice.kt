// Stand-in for the Tapjoy SDK's device, app, tracking and store readers, read from Android.
package com.tapjoy

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager

object TJDeviceNetwork {
    private fun telephony(): TelephonyManager? =
        TapjoyConnectCore.getInstance().context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    fun getConnectionType(): String? {
        val connectivity = TapjoyConnectCore.getInstance().context
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        @Suppress("DEPRECATION")
        return when (connectivity.activeNetworkInfo?.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "mobile"
            null -> null
            else -> "other"
        }
    }

    fun getConnectionSubType(): String? {
        val connectivity = TapjoyConnectCore.getInstance().context
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        @Suppress("DEPRECATION")
        return connectivity.activeNetworkInfo?.subtypeName?.takeIf { it.isNotEmpty() }
    }

    fun getCarrierName(): String? = telephony()?.networkOperatorName
    fun getCarrierNameSim(): String? = telephony()?.simOperatorName
    fun getCarrierCountryCode(): String? = telephony()?.networkCountryIso
    fun getDeviceCountrySIM(): String? = telephony()?.simCountryIso
    fun getMobileCountryCode(): String? = telephony()?.networkOperator?.takeIf { it.length >= 3 }?.substring(0, 3)
    fun getMobileNetworkCode(): String? = telephony()?.networkOperator?.takeIf { it.length > 3 }?.substring(3)
}

object TJDeviceInfo {
    fun getVolume(context: Context?): Float? {
        val audio = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return if (max > 0) audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max else null
    }

    fun getBatteryLevel(context: Context?): Float? {
        val battery = context?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return null
        return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).takeIf { it >= 0 }?.div(100f)
    }

    fun getBrightness(context: Context?): Float? =
        context?.let { Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1) }
            ?.takeIf { it >= 0 }?.div(255f)

    fun getScreenWidth(context: Context?): Int? = context?.resources?.displayMetrics?.widthPixels
    fun getScreenHeight(context: Context?): Int? = context?.resources?.displayMetrics?.heightPixels
    fun getScreenDPI(context: Context?): Int? = context?.resources?.displayMetrics?.densityDpi

    fun getTheme(context: Context?): String? = context?.let {
        if (it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
    }

    fun getDeviceScreenLayoutSize(context: Context?): Int? =
        context?.resources?.configuration?.screenLayout?.and(Configuration.SCREENLAYOUT_SIZE_MASK)
}

object TJDeviceUtils {
    fun getAvailableDiskSpace(): Long = Environment.getDataDirectory().freeSpace / (1024 * 1024)
    fun getTotalDiskSpace(): Long = Environment.getDataDirectory().totalSpace / (1024 * 1024)
}

object TJAppInfo {
    private fun context(): Context? = TapjoyConnectCore.getInstance().context

    fun getManagedDeviceID(): String? = TJTracking.getAndroidIDIfAllowed()

    fun getInstallTime(): Long? = context()?.let { it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime }

    fun getInstaller(): String? = context()?.let {
        @Suppress("DEPRECATION")
        it.packageManager.getInstallerPackageName(it.packageName)
    }

    fun getPkgSign(): String? = context()?.let {
        @Suppress("DEPRECATION")
        it.packageManager.getPackageInfo(it.packageName, PackageManager.GET_SIGNATURES).signatures
            ?.firstOrNull()?.toCharsString()?.hashCode()?.toString(16)
    }

    fun getTargetSdkVersion(): Int? = context()?.applicationInfo?.targetSdkVersion
    fun getMinSdkVersion(): Int? = context()?.applicationInfo?.minSdkVersion
    fun getAdUnitThemeChanged(): Boolean = false
    fun getWebThemeChanged(): Boolean = false
}

object TJTracking {
    private fun context(): Context? = TapjoyConnectCore.getInstance().context

    /** The advertising id is not read: the user's choice is unknown here, so tracking stays off. */
    fun isAdvertisingIdAllowed(): Boolean = false
    fun getAdTrackingEnableIfPresent(): Boolean = isAdvertisingIdAllowed()
    fun getAdvertisingIdIfAllowed(): String? = null

    fun getAndroidIDIfAllowed(): String? =
        context()?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }

    fun getAppSetID(): String? = null
    fun getDeviceGpsVersion(): Long? = null
    fun getPackagedGpsVersion(): Int? = null
    fun getAdIdCheckDisabled(): Boolean = false
    fun getLegacyIdFallbackAllowed(): Boolean = false
    fun getTestID(): String? = null

    /** One id per install, kept in the SDK's preferences. */
    fun getInstallID(): String? = TapjoyAppSettings.INSTANCE.installId()
}

object TJStore {
    fun getStore(): String? = TJAppInfo.getInstaller()
    fun getStoreView(): Boolean? = null
}

object TapjoyPluginAPI {
    private var plugin = "native"

    /** The engine plugin the SDK runs under; a game without one is "native". */
    @JvmStatic
    fun setPlugin(name: String) {
        plugin = name
    }

    fun getPlugin(): String = plugin
}
