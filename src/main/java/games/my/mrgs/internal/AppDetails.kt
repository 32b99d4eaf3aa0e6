/*
 * Collects metadata about the host app (package id, label, version, build, installer source),
 * reading it from the package manager through MRGService's app context. Each public field doubles
 * as a cache: a getter reads the system only while its field is unset, so a preset value skips the
 * lookup. toMap gathers these values together with a stored legal status into an MRGSMap.
 * updateSessionCounters keeps daily session-time totals in user defaults, and decodeMap turns an
 * encrypted Base64 archive back into an MRGSMap.
 */
package games.my.mrgs.internal

import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import app.analytics.AppInfo
import app.tornerio.MrgsCrypto
import games.my.mrgs.MRGSArchive
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import util.StringUtils

class AppDetails : AppInfo() {
    companion object {
        // Decrypts a Base64 archive and returns its content if it holds an MRGSMap
        @JvmStatic
        fun decodeMap(encodedValue: String?): MRGSMap? {
            // Base64-decodes the input, then decrypts it with a key built from ReflectionUtils;
            // the decrypted bytes become the archive to read.
            val data = Base64.decode(encodedValue, Base64.DEFAULT)
            val decryptedData = MrgsCrypto.decryptSafe(data, ReflectionUtils.decodeString(ReflectionUtils.encodedTableC).toByteArray(), true)
            val inputStream = MRGSArchive()
            // The archive is filled in by hand so that reading starts at offset 0 of the decrypted
            // bytes.
            inputStream._extra = null
            inputStream._bytes = decryptedData
            inputStream._buf = decryptedData
            inputStream._offset = 0
            // The archive starts with a length-prefixed name; a length of 0 gives an empty name,
            // which fails the header check below, so null is returned.
            val length = inputStream.readInt()
            val name = if (length == 0) {
                ""
            } else {
                inputStream.readString(length)
            }
            // The value is read only after a matching header, and it is returned only when it is
            // an MRGSMap; anything else gives null.
            val value = if ("MRGSArchive AKEB 2012" == name) {
                inputStream.readValue()
            } else {
                null
            }
            return if (value is MRGSMap) {
                value
            } else {
                null
            }
        }
    }

    @JvmField
    var appVersionOverride: String? = null
    /**
     * Returns appVersionOverride, or an empty string while it is unset.
     */
    override fun getAppId(): String = appVersionOverride ?: ""

    @JvmField
    var bundleIdentifier: String? = null
    @JvmField
    var bundleName: String? = null
    @JvmField
    var bundleNameOverride: String? = null
    @JvmField
    var versionName: String? = null
    @JvmField
    var buildNumber: String? = null
    @JvmField
    var packageName: String? = null
    /**
     * Kept in the same units as MrgsCrypto.unixTimestamp(); updateSessionCounters measures the
     * elapsed session from it.
     */
    @JvmField
    var sessionStartTime = 0
    @JvmField
    var sessionCount = 0

    @JvmField
    var sessionStopTime = 0

    @JvmField
    var sessionId = ""
    @JvmField
    var installerSource: String? = null

    /**
     * Caches versionCode as a string. NameNotFoundException leaves the field null, so the next
     * call tries again, and other errors are logged and likewise leave it unset.
     */
    override fun getBuild(): String? {
        if (buildNumber == null) {
            try {
                val context = MRGService.getAppContext()
                if (context != null) {
                    val packageManager = context.packageManager
                    if (packageManager != null) {
                        buildNumber = packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                buildNumber = null
            } catch (e: Throwable) {
                Log.e("MRGSApplication", "getApplicationBuild " + e.message, e)
            }
        }
        return buildNumber
    }

    override fun getApplicationBundleName(): String? {
        // A non-empty preset or cached label is returned at once; an empty string still falls
        // through to the lookup.
        if (StringUtils.isNotEmpty(bundleName)) {
            return bundleName
        }

        var applicationName = ""

        val appContext = MRGService.getAppContext()
        if (appContext == null) {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.")
            return applicationName
        }

        try {
            val packageManager = appContext.packageManager
            packageManager?.let {
                val applicationInfo = packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                bundleName = packageManager.getApplicationLabel(applicationInfo).toString()
            }
        } catch (th: Throwable) {
            MRGSLog.error("Exception on getApplicationBundleName - ${th.message}", th)
        }

        // If the lookup failed and bundleName is still null, the result is an empty string rather
        // than null.
        applicationName = bundleName ?: applicationName
        return applicationName
    }

    override fun getVersion(): String? {
        // Caches the same way as getBuild: it stays null after a failure, so a later call retries.
        if (versionName == null) {
            try {
                val context = MRGService.getAppContext()
                if (context != null) {
                    val packageName = context.packageName
                    val packageManager = context.packageManager
                    if (packageManager != null) {
                        versionName = packageManager.getPackageInfo(packageName, 0).versionName
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                versionName = null
            } catch (e: Throwable) {
                MRGSLog.error("Exception on getApplicationVersion - ${e.message}", e)
            }
        }
        return versionName
    }

    /**
     * Runs only when the stored day of month differs from today. The check is repeated inside the
     * lock so only one thread rolls the day over.
     */
    fun updateSessionCounters() {
        if (MrgsCrypto.getUserDefaultInt("currentDayKey") != MrgsCrypto.getDayOfMonth()) {
            synchronized(this) {
                if (MrgsCrypto.getUserDefaultInt("currentDayKey") != MrgsCrypto.getDayOfMonth()) {
                    val time = (MrgsCrypto.unixTimestamp() - this.sessionStartTime).toFloat()
                    // Example: sessionStartTime 1000 and now 4600 gives an interval of 3600, which
                    // is added to allSessionKey. An elapsed time above 86400 or below 0 adds
                    // nothing.
                    val interval = if (time > 86400.0f || time < 0.0f) 0.0f else time
                    val futureTime = (MrgsCrypto.getUserDefaultInt("allSessionKey") + interval).toInt()
                    // The session start moves to now, today's counter is zeroed, and the stored
                    // day is updated, so the outer check then fails until the day of month
                    // changes.
                    this.sessionStartTime = MrgsCrypto.unixTimestamp()
                    MrgsCrypto.putUserDefaultInt(0, "todaySessionKey")
                    MrgsCrypto.putUserDefaultInt(futureTime, "allSessionKey")
                    MrgsCrypto.putUserDefaultInt(MrgsCrypto.getDayOfMonth(), "currentDayKey")
                }
            }
        }
    }

    /**
     * No context returns null without caching, so a later call retries. A failed or null lookup is
     * cached as an empty string and is not retried.
     */
    fun getInstallerSource(): String? {
        if (installerSource != null) {
            return installerSource
        }

        var installedPackage: String?
        val context = MRGService.getAppContext()

        if (context == null) {
            MRGSLog.d("MRGSApplication couldn't get installer package name, cause: Context is null.")
            return null
        }

        try {
            // API 30 and above read installingPackageName from getInstallSourceInfo; older
            // versions use getInstallerPackageName.
            installedPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: Exception) {
            MRGSLog.error("getInstallerPackageName failed: ${e.message}", e)
            installedPackage = null
        }

        if (installedPackage == null) {
            installedPackage = ""
        }

        installerSource = installedPackage

        return installerSource
    }

    fun getBundleIdentifier(): String? {
        if (bundleIdentifier == null) {
            try {
                // A null context makes packageName throw; the Throwable catch logs it and leaves
                // the field null for a retry.
                bundleIdentifier = MRGService.getAppContext().packageName
            } catch (th: Throwable) {
                MRGSLog.error("getPackageName", th)
            }
        }
        return bundleIdentifier
    }

    /**
     * Keys are added only for non-null, non-empty values. The getters run and fill their caches
     * even for keys removed at the end.
     */
    fun toMap(): MRGSMap {
        val bundleID = getBundleIdentifier()
        val appDetailsMap = MRGSMap()
        if (bundleID != null) {
            appDetailsMap.put("applicationBundleIdentifier", bundleID)
        }

        val bundleName = getApplicationBundleName()
        if (bundleName != null && StringUtils.isNotEmpty(bundleName)) {
            appDetailsMap.put("applicationBundleName", bundleName)
            appDetailsMap.put("applicationBundleDisplayName", bundleName)
        }

        getVersion()?.let {
            appDetailsMap.put("applicationVersion", it)
        }

        getBuild()?.let {
            appDetailsMap.put("applicationBuild", it)
        }

        val source = getInstallerSource()
        if (source != null && StringUtils.isNotEmpty(source)) {
            appDetailsMap.put("installerSource", source)
        }

        // Legal status is read straight from user defaults under "age_gate_legal_status" and is
        // not cached.
        val legalStatus = MrgsCrypto.getUserDefaultString("age_gate_legal_status", null)
        if (legalStatus != null && StringUtils.isNotEmpty(legalStatus)) {
            appDetailsMap.put("legalStatus", legalStatus)
        }

        // Version and build are removed at the end, so the returned map never holds
        // "applicationVersion" or "applicationBuild".
        appDetailsMap.remove("applicationVersion")
        appDetailsMap.remove("applicationBuild")

        return appDetailsMap
    }
}
