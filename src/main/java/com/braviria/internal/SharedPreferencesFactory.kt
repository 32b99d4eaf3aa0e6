/*
 * Supplies a new DeviceInfo2 on each get call, built from the context and the lazy shared
 * preferences handle obtained from its providers.
 */
package com.braviria.internal

import android.content.SharedPreferences
import javax.inject.Provider

import android.content.Context

internal class SharedPreferencesFactory(
    mainModule: DependencyFactory,
    private val context: Provider<Context>,
    private val sharedPreferences: Provider<Lazy<SharedPreferences>>
) : Provider<DeviceInfo2> {
    override fun get() = DeviceInfo2(context.get(), sharedPreferences.get())
}
