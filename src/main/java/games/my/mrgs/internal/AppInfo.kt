/*
 * Gathers and caches details about the host app from the Android package manager, and stores or
 * reads back an encrypted map. Each getter looks its value up through MRGService.getAppContext()
 * only while the cached field is unset, and collectInfoMap turns the getters' results into an
 * MRGSMap. saveMap serialises a map through MRGSArchive, encrypts it, Base64-encodes it and stores
 * it under one preferences key, and decodeMap runs those steps in reverse on a given string.
 * updateSessionTime adds to a session-time total kept in preferences once per day change.
 */
package games.my.mrgs.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.annotation.RestrictTo
import core.Preferences
import core.SessionHolder
import games.my.mrgs.MRGSArchive
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import util.StringUtils

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class AppInfo : SessionHolder() {

    companion object {
        /**
         * Reverses saveMap's steps: Base64-decodes with default flags, decrypts with the same key
         * and reads one object from the archive; returns null when that object is not an MRGSMap.
         */
        @JvmStatic
        fun decodeMap(data: String): MRGSMap? {
            val encrypted: ByteArray = Preferences.decrypt(
                Base64.decode(data, 0),
                StringXorDecoder.decode(StringXorDecoder.encodedKey).toByteArray(),
                true
            )

            val archive = MRGSArchive()

            archive.map = null
            archive.data = encrypted
            archive.rawData = encrypted
            archive.flags = 0

            return archive.readObject() as? MRGSMap
        }

        /**
         * The archive starts from an empty buffer that writeHeader and writeMap fill; the
         * encrypted, Base64-encoded result replaces whatever was stored under that key.
         */
        @JvmStatic
        fun saveMap(map: MRGSMap) {
            val archive = MRGSArchive()
            val data = ByteArray(0)
            archive.data = data
            archive.rawData = data
            archive.map = map
            archive.flags = 0
            archive.writeHeader("MRGSArchive JDOE 2012", true)
            archive.writeMap(archive.map)
            val encode = Preferences.encrypt(
                archive.data,
                StringXorDecoder.decode(StringXorDecoder.encodedKey).toByteArray()
            )
            val encodeToString = Base64.encodeToString(encode, 0)
            Preferences.putString(
                "MRGServiceApplication",
                encodeToString
            )
        }
    }

    @JvmField
    var clientId: String? = null
    @JvmField
    var clientVersion: String? = null
    @JvmField
    var bundleIdentifier: String? = null
    @JvmField
    var bundleDisplayName: String? = null
    @JvmField
    var versionName: String? = null
    @JvmField
    var buildNumber: String? = null
    @JvmField
    var extraInfo: String = ""
    @JvmField
    var lastSessionTime: Int = 0
    @JvmField
    var extraValue: Int = 0
    @JvmField
    var installerPackage: String? = null

    /**
     * Never returns null: an unset value comes back as an empty string, as in getClientVersion.
     */
    override fun getClientId(): String? {
        return this.clientId ?: ""
    }

    override fun getClientVersion(): String {
        return this.clientVersion ?: ""
    }

    /**
     * versionCode is cached as text, e.g. 42 becomes "42"; with no context or package manager, or
     * when the lookup throws, the field stays null and the next call tries again.
     */
    override fun getBuildNumber(): String? {
        if (buildNumber == null) {
            try {
                val context: Context? = MRGService.getAppContext()
                if (context != null) {
                    val packageManager: PackageManager? = context.packageManager
                    if (packageManager != null) {
                        val build: Int = packageManager.getPackageInfo(context.packageName, 0).versionCode
                        buildNumber = "$build"
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                buildNumber = null
            } catch (e: Throwable) {
                Log.e("MRGSApplication", "getApplicationBuild ${e.message}", e)
            }
        }

        return buildNumber
    }

    /**
     * Cached only once non-empty, so an empty label is looked up again on each call; on a failed
     * lookup it logs and returns the cached label or an empty string.
     */
    override fun getBundleDisplayName(): String {
        if (StringUtils.isNotEmpty(bundleDisplayName)) {
            return bundleDisplayName ?: ""
        }

        val context = MRGService.getAppContext()
        if (context == null) {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.")
            return ""
        }

        return try {
            val packageManager: PackageManager? = context.packageManager
            if (packageManager != null) {
                val packageName: String = context.packageName
                bundleDisplayName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
                ).toString()
            }
            bundleDisplayName ?: ""
        } catch (e: Throwable) {
            MRGSLog.error("Exception on getApplicationBundleName - ${e.message}", e)
            bundleDisplayName ?: ""
        }
    }

    /**
     * The lookup repeats on each call until it yields a non-null versionName.
     */
    override fun getVersionName(): String? {
        if (versionName == null) {
            try {
                val context: Context? = MRGService.getAppContext()
                if (context != null) {
                    versionName = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
                }
            } catch (ex: PackageManager.NameNotFoundException) {
                versionName = null
            } catch (e: Throwable) {
                MRGSLog.error("Exception on getApplicationVersion - ${e.message}", e)
            }
        }
        return versionName
    }

    /**
     * Runs only when the stored day differs from the current one; the check is repeated under the
     * lock so two threads passing the first check update the totals once.
     */
    fun updateSessionTime() {
        if (Preferences.getInt("currentDayKey") != Preferences.getCurrentDay()) {
            synchronized(this) {
                if (Preferences.getInt("currentDayKey") != Preferences.getCurrentDay()) {
                    // Durations longer than a day or negative are not counted
                    val duration = (Preferences.getCurrentTime() - lastSessionTime).toFloat()
                    // Example: lastSessionTime 1000, current time 4600 and a stored total of 500
                    // give a duration of 3600 and a new total of 4100; a gap of 90000 or a
                    // negative gap adds 0.
                    val newSessionTime: Int =
                        (Preferences.getInt("allSessionKey") + (if (duration > 86400.0f || duration < 0.0f) 0.0f else duration)).toInt()
                    lastSessionTime = Preferences.getCurrentTime()

                    // The day marker is written last, so the outer check skips further calls until
                    // the day changes again.
                    Preferences.putInt(0, "todaySessionKey")
                    Preferences.putInt(newSessionTime, "allSessionKey")
                    Preferences.putInt(Preferences.getCurrentDay(), "currentDayKey")
                }
            }
        }
    }

    /**
     * The package name is cached once found; if reading it throws, the error is logged and the
     * unset value is returned, so later calls retry.
     */
    fun getBundleIdentifier(): String? {
        if (bundleIdentifier != null) {
            return bundleIdentifier
        }

        bundleIdentifier = try {
            MRGService.getAppContext().packageName ?: bundleIdentifier
        } catch (e: Throwable) {
            MRGSLog.error("getPackageName", e)
            bundleIdentifier
        }

        return bundleIdentifier
    }

    /**
     * Null or empty values are skipped, and the bundle name goes under two keys.
     */
    fun collectInfoMap(): MRGSMap {
        val map = MRGSMap()
        val bundleIdentifier = getBundleIdentifier()
        if (bundleIdentifier != null) {
            map.put("applicationBundleIdentifier", bundleIdentifier)
        }
        val bundleName = getBundleDisplayName()
        if (StringUtils.isNotEmpty(bundleName)) {
            map.put("applicationBundleName", bundleName)
            map.put("applicationBundleDisplayName", bundleName)
        }
        val version = getVersionName()
        if (version != null) {
            map.put("applicationVersion", version)
        }
        val buildNumber = getBuildNumber()
        if (buildNumber != null) {
            map.put("applicationBuild", buildNumber)
        }
        if (installerPackage == null) {
            val context = MRGService.getAppContext()
            if (context == null) {
                MRGSLog.d("MRGSApplication couldn't get installer package name, cause: Context is null.")
            } else {
                try {
                    installerPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        context.packageManager
                            .getInstallSourceInfo(context.packageName).installingPackageName
                    } else {
                        @Suppress("DEPRECATION")
                        context.packageManager
                            .getInstallerPackageName(context.packageName)
                    }
                } catch (e: Exception) {
                    MRGSLog.error("getInstallerPackageName failed: ${e.message}", e)
                }
                // A failed or null lookup is stored as an empty string so it is not retried and is
                // left out of the map; with no context the field stays null and the next call
                // retries.
                if (installerPackage == null) {
                    installerPackage = ""
                }
            }
        }

        val installerPackage: String? = installerPackage
        if (StringUtils.isNotEmpty(installerPackage)) {
            map.put("installerSource", installerPackage)
        }
        // Version and build are removed before returning, so the map keeps only identifier, names
        // and installer source, while the lookups above still fill their cached fields.
        map.remove("applicationVersion")
        map.remove("applicationBuild")
        return map
    }
}
