/*
 * Holds the app context and a lazy prefs handle. It exposes device and app details, each computed
 * by its initializer on first read and then reused.
 */
package com.braviria.internal

import android.content.Context

internal class DeviceInfoProvider(
    val context: Context,
    val prefsProvider: Lazy<BraviriaPrefs>
) {
    val osVersion by lazy(OsVersionInitializer(this))

    val manufacturer by lazy(ManufacturerInitializer(this))

    val deviceModel by lazy(DeviceModelInitializer(this))

    val appVersion by lazy(AppVersionInitializer(this))

    val sdkVersion by lazy(SdkVersionInitializer(this))

    val locale by lazy(LocaleInitializer(this))
}
