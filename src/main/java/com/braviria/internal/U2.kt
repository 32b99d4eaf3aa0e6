/*
 * Reads the app's own versionName from its package info; the result may be null.
 */
package com.braviria.internal

internal class AppVersionInitializer(private val owner: DeviceInfoProvider) : Function0<String?> {

    override fun invoke(): String? =
        owner.context.packageManager.getPackageInfo(owner.context.packageName, 0).versionName
}
