package com.braviria.internal

import android.content.Context
import qc.c_2

class SharedPreferencesFactory(
    mainModule: DependencyFactory,
    private val context: c_2<Context>,
    private val sharedPreferences: SharedPreferencesLazyFactory
) : c_2<DeviceInfo2> {
    /**
     * Builds a new DeviceInfo2 on each call, resolving both providers every time.
     */
    override fun get() = DeviceInfo2(context.get(), sharedPreferences.get())
}
