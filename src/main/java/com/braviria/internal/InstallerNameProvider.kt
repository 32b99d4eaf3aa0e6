/*
 * Returns the installer package name of this app, queried once from the package manager and then
 * served from shared preferences.
 */
package com.braviria.internal

import android.os.Build

internal class InstallerNameProvider(
    private val appContextHolder: AppContextHolder
) : () -> String {

    override fun invoke(): String = appContextHolder.prefsProvider.value.getString("appInstallerName", null)
        ?: run {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> appContextHolder.context.packageManager.getInstallSourceInfo(appContextHolder.context.packageName).installingPackageName
                else -> @Suppress("DEPRECATION") appContextHolder.context.packageManager.getInstallerPackageName(appContextHolder.context.packageName)
            }.also {
                // A null installer is stored as an empty string, so later calls return "" from
                // preferences and never query again.
                appContextHolder.prefsProvider.value.edit().putString("appInstallerName", it.orEmpty()).apply()
            }
        }.orEmpty()

}
