/*
 * Supplies facts about the app and its locale, each one computed lazily on first read. The
 * installer name and the install identifier are stored in the given preferences, so later
 * processes reuse the stored values. The hardware-acceleration check on the ads activity is
 * computed once and kept, using double-checked locking on this instance.
 */
package com.braviria.internal

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import com.braviria.internal.ads.ui.BraviriaActivity
import java.util.Locale
import java.util.UUID
import kotlin.Lazy

internal class DeviceInfo2(
    internal val context: Context,
    val prefs: Lazy<SharedPreferences>,
) {

    val languageLazy = lazy { languageCode() }
    val packageNameLazy = lazy { packageName() }
    val versionCodeLazy = lazy { versionCode() }
    val installerNameLazy = lazy { installerName() }
    val versionNameLazy = lazy { versionName() }
    val installInstanceIdLazy = lazy { installInstanceId() }
    private var activityFlagResult: Boolean? = null

    private fun languageCode(): String {
        val locales = context.resources.configuration.locales
        // Uses the first configured locale. Falls back to the default locale when the list is
        // empty or its first entry is null.
        return (if (!locales.isEmpty) (locales[0] ?: Locale.getDefault()) else Locale.getDefault())!!.language
    }

    private fun packageName() = context.packageName

    @Suppress("DEPRECATION")
    private fun versionCode() =
        (context.packageManager.getPackageInfo(context.packageName, 0).let {
            // From API 28 the long version code is read. For example, a code of 42 gives "42" on
            // either path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                it.longVersionCode
            else
                it.versionCode.toLong()
        }).toString()

    private fun versionName() =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    private fun installInstanceId(): String {
        // A missing or empty stored id is replaced by a new random UUID, which is saved with
        // apply.
        return prefs.value.getString("appInstallInstanceId", "").orEmpty()
            .ifEmpty {
                UUID.randomUUID().toString().also {
                    prefs.value.edit().putString("appInstallInstanceId", it).apply()
                }
            }
    }

    private fun installerName(): String {
        return prefs.value.getString("appInstallerName", null) ?: run {
            val packageManager = context.packageManager
            val packageName = context.packageName
            val installerPackageName =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    packageManager.getInstallSourceInfo(packageName).installingPackageName
                else
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(packageName)
            // Stores an empty string when no installer is reported, so the lookup is not repeated.
            // Later reads then return that stored "".
            prefs.value.edit().putString("appInstallerName", installerPackageName ?: "")
                .apply()
            installerPackageName
        } ?: ""
    }

    fun isBraviriaActivityFlagSet(context: Context): Boolean {
        activityFlagResult?.let { return it }
        return synchronized(this) {
            // Checked again under the lock so that only the first caller queries the package
            // manager. The stored result is never reset.
            activityFlagResult?.let { return it }
            val componentName = ComponentName(context, BraviriaActivity::class.java)
            val activity = context.packageManager.getActivityInfo(componentName, 0)
            ((activity.flags and ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0).also { activityFlagResult = it }
        }
    }
}
