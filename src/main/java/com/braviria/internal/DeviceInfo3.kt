/*
 * Gathers device, locale, display, network and environment facts from Android system services,
 * Build fields and the filesystem. Values read as lazy properties are computed on first access and
 * then reused for the life of the instance. Network state, UI mode and volume are methods that
 * query the system again on every call. The user agent and WebView availability are cached in
 * volatile fields by their own getters. Where a lookup is wrapped in try, a failure is logged
 * through ErrorReporter.CORE and replaced by a fallback such as an empty string, false, 0 or 100.
 */
package com.braviria.internal

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProviderRegistry
import androidx.webkit.WebViewCompat
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

internal class DeviceInfo3(
    val context: Context,
    val params: BraviriaParams,
    val idProviders: IdProviderRegistry,
    val googleStore: BillingCountryCodeProvider
) {
    /**
     * Filled by getUserAgent on its first successful lookup; it stays null after a failure, so a
     * later call tries again.
     */
    @Volatile
    private var userAgent: String? = null
    /**
     * Null until isWebViewAvailable first runs, then holds that check's result, whether true or
     * false.
     */
    @Volatile
    private var webViewAvailable: Boolean? = null

    /**
     * Prefers the ro.build.product property; falls back to Build.DEVICE when the property is
     * empty, equals Build.UNKNOWN or cannot be read, and stays empty if Build.DEVICE is also
     * Build.UNKNOWN.
     */
    val deviceCodeName by lazy {
        var deviceCodeName = ""
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java)
            val result = method.invoke(null, "ro.build.product") as String
            if (result.isNotEmpty() && result != Build.UNKNOWN) {
                deviceCodeName = result
            }
        } catch (e: Throwable) {
            // Throwable is caught rather than Exception, so reflection errors such as a missing
            // class or method only lead to the fallback below.
            ErrorReporter.CORE.log { "Couldn't get deviceCodeName by ro.build.product, cause: $e" }
        }
        if (deviceCodeName.isEmpty() && Build.DEVICE != Build.UNKNOWN) {
            deviceCodeName = Build.DEVICE
        }
        deviceCodeName
    }

    val manufacturer by lazy { Build.MANUFACTURER }

    val deviceModel by lazy { "${Build.MANUFACTURER} ${Build.MODEL}" }

    val language by lazy { Locale.getDefault().language }

    /**
     * Formats the current UTC offset as sign, two-digit hours and two-digit minutes: -19,800,000
     * ms gives -330 minutes, hours 5, minutes 30 and "-0530". The offset is taken at first read,
     * including any daylight saving then in force, and is not recomputed.
     */
    val timeZoneOffset by lazy {
        val currentTime = Date().time
        val tz = TimeZone.getDefault()
        val offset = tz.getOffset(currentTime)
        val diffMinutes = offset / 1_000 / 60
        val diffHoursStr = (abs(diffMinutes / 60)).toString()
        val diffMinutesStr = (abs(diffMinutes % 60)).toString()
        // The sign has to come from the total minutes because both parts are made absolute; for an
        // offset of -30 minutes the hour part is 0, and only this check gives "-0030".
        val diffSign = if (diffMinutes < 0) "-" else "+"
        String.format(
            Locale.ENGLISH,
            "%s%02d%02d", diffSign, diffHoursStr.toInt(), diffMinutesStr.toInt()
        )
    }

    val osVersion by lazy { Build.VERSION.RELEASE }

    val displayDensity by lazy { context.resources.displayMetrics.density }

    /**
     * The height and width are string forms of the pixel counts in the display metrics at first
     * read.
     */
    val screenHeight by lazy { context.resources.displayMetrics.heightPixels.toString() }

    val screenWidth by lazy { context.resources.displayMetrics.widthPixels.toString() }

    /**
     * Total RAM in bytes from ActivityManager.MemoryInfo; 0 when the service is unavailable.
     */
    val totalMemory by lazy {
        val activityManager = context.getSystemService(ActivityManager::class.java) ?: return@lazy 0L
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        memoryInfo.totalMem
    }

    val hasTouchscreen by lazy {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }

    val operatorName by lazy {
        try {
            val telephonyManager = context.getSystemService(TelephonyManager::class.java)
            // An absent TelephonyManager gives an empty name, and an exception from the lookup is
            // logged and also gives an empty string.
            telephonyManager?.networkOperatorName ?: ""
        } catch (e: Exception) {
            ErrorReporter.CORE.log(e) { "Couldn't get operator name" }
            ""
        }
    }

    // MCC and MNC of the network operator, joined by "_"
    val operatorPlmn by lazy {
        try {
            val telephonyManager = context.getSystemService(TelephonyManager::class.java)
            val networkOperator = telephonyManager?.networkOperator
            if (networkOperator.isNullOrEmpty()) ""
            else {
                // "31026" becomes "310_26" and "310" becomes "310_"; a value shorter than three
                // characters makes substring throw, which the catch turns into an empty string.
                networkOperator.substring(0, 3) + "_" + networkOperator.substring(3)
            }
        } catch (e: Exception) {
            ErrorReporter.CORE.log(e) { "Couldn't get operator plmn" }
            ""
        }
    }

    /**
     * Uses double-checked locking: the unsynchronized read returns a cached value, and the second
     * read inside the lock stops two threads from both calling getDefaultUserAgent. A Throwable is
     * logged and leaves the cache empty, so that call returns an empty string and the next call
     * retries.
     */
    fun getUserAgent(): String {
        var instance = userAgent
        if (instance == null) {
            synchronized(this) {
                instance = userAgent
                if (instance == null) {
                    try {
                        val value = WebSettings.getDefaultUserAgent(context)
                        userAgent = value
                        instance = value
                    } catch (t: Throwable) {
                        ErrorReporter.CORE.log(t) { "Couldn't get user agent" }
                    }
                }
            }
        }
        return instance ?: ""
    }

    /**
     * True when any network known to ConnectivityManager has a connected NetworkInfo; an empty
     * network list gives false. Nothing here catches, so a failing service lookup propagates to
     * the caller.
     */
    fun isNetworkConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val allNetworks = connectivityManager.allNetworks
        return allNetworks.any {
            connectivityManager.getNetworkInfo(it)?.isConnected == true
        }
    }

    /**
     * The WebView provider package is checked first. Only if it is missing is
     * CookieManager.getInstance used as a probe, where any Exception means unavailable. Both
     * outcomes are cached, so later calls do not touch WebView. The field is written without a
     * lock, so concurrent first calls may each run the check.
     */
    fun isWebViewAvailable(): Boolean {
        val value = webViewAvailable
        if (value != null) {
            return value
        }

        val packageName = WebViewCompat.getCurrentWebViewPackage(context)?.packageName
        if (!packageName.isNullOrEmpty()) {
            webViewAvailable = true
            return true
        }

        try {
            CookieManager.getInstance()
            webViewAvailable = true
            return true
        } catch (exception: Exception) {
            ErrorReporter.CORE.log(exception) {
                "isWebViewAvailable failed"
            }

            webViewAvailable = false
            return false
        }
    }

    fun getConnectionType(): String {
        // Subtypes are mapped only when getConnectivityType returns 2 (MOBILE); any other code, an
        // unmatched subtype or an exception gives "unknown_type".
        if (getConnectivityType() == NetworkType.MOBILE.code) {
            try {
                val connManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null active NetworkInfo leaves the subtype null, which matches no branch and
                // ends at "unknown_type".
                val info = connManager.activeNetworkInfo
                val type = info?.subtype
                if (type == TelephonyManager.NETWORK_TYPE_GPRS ||
                    type == TelephonyManager.NETWORK_TYPE_EDGE ||
                    type == TelephonyManager.NETWORK_TYPE_CDMA ||
                    type == TelephonyManager.NETWORK_TYPE_1xRTT ||
                    type == TelephonyManager.NETWORK_TYPE_IDEN ||
                    type == TelephonyManager.NETWORK_TYPE_GSM
                ) {
                    return "2G"
                }
                if (type == TelephonyManager.NETWORK_TYPE_UMTS ||
                    type == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    type == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                    type == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    type == TelephonyManager.NETWORK_TYPE_HSUPA ||
                    type == TelephonyManager.NETWORK_TYPE_HSPA ||
                    type == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                    type == TelephonyManager.NETWORK_TYPE_EHRPD ||
                    type == TelephonyManager.NETWORK_TYPE_HSPAP ||
                    type == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                ) {
                    return "3G"
                }
                if (type == TelephonyManager.NETWORK_TYPE_LTE ||
                    type == TelephonyManager.NETWORK_TYPE_IWLAN ||
                    type == 19
                ) {
                    return "4G"
                }

                if (type == TelephonyManager.NETWORK_TYPE_NR) {
                    return "5G"
                }
            } catch (e: Exception) {
                ErrorReporter.CORE.debug {
                    "Can't get cell connection type: $e"
                }
            }
        }
        return "unknown_type"
    }

    /**
     * Returns the code of the type that getNetworkType gives for the ConnectivityManager, or the
     * NO_CONNECTION code when the service or that type is null.
     */
    fun getConnectivityType(): Int {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        return cm?.getNetworkType()?.code ?: NetworkType.NO_CONNECTION.code
    }

    /**
     * Only the type bits are compared, so night-mode bits in uiMode do not change the result;
     * undefined or unlisted types give 0.
     */
    fun getUiMode(): Int {
        val uiMode = context.resources.configuration.uiMode
        return when (uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) {
            android.content.res.Configuration.UI_MODE_TYPE_NORMAL -> 1
            android.content.res.Configuration.UI_MODE_TYPE_DESK -> 2
            android.content.res.Configuration.UI_MODE_TYPE_CAR -> 3
            android.content.res.Configuration.UI_MODE_TYPE_TELEVISION -> 4
            android.content.res.Configuration.UI_MODE_TYPE_APPLIANCE -> 5
            android.content.res.Configuration.UI_MODE_TYPE_WATCH -> 6
            android.content.res.Configuration.UI_MODE_TYPE_VR_HEADSET -> 7
            else -> 0
        }
    }

    /**
     * True if Superuser.apk exists, or if an su file is found first in the PATH directories and
     * then in a fixed list of directories. An unset or empty PATH returns false before the fixed
     * list is tried. Any Exception is logged and gives false.
     */
    val isRooted by lazy {
        try {
            if (File("/system/app/Superuser.apk").exists()) {
                return@lazy true
            }

            val pathsString = System.getenv("PATH")
            if (pathsString.isNullOrEmpty()) {
                return@lazy false
            }

            // Directories from PATH, without trailing empty entries
            val pathList = pathsString
                .split(":".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

            // For PATH "/sbin:/system/bin" the files checked are /sbin/su and /system/bin/su; the
            // fixed list is searched only when neither exists.
            hasSuPath(pathList) || hasSuPath(arrayOf(
                "/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/"
            ))
        } catch (exception: Exception) {
            ErrorReporter.CORE.log {
                "Couldn't check whether device is rooted"
            }

            false
        }
    }

    /**
     * Music stream volume as a truncated percentage of its maximum: 7 of 15 gives 46.67, then 46.
     * A missing AudioManager makes !! throw, and that or any other Exception is logged and
     * reported as 100.
     */
    fun getVolumePercent(): Int {
        return try {
            val audioManager = context.getSystemService(AudioManager::class.java)!!

            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

            (currentVolume / maxVolume * 100).toInt()
        } catch (exception: Exception) {
            ErrorReporter.CORE.log(exception) { "Couldn't get system volume" }
            100
        }
    }

    private companion object {
        /**
         * Adds a trailing slash where one is missing, so an empty entry becomes "/" and checks
         * "/su". The search stops at the first directory holding su.
         */
        fun hasSuPath(pathList: Array<String>): Boolean {
            return pathList.find {
                val path = if (it.endsWith("/")) it else "$it/"
                File("${path}su").exists()
            } != null
        }
    }
}
