package com.braviria.internal

import android.content.Context
import android.content.res.AssetManager

internal class AssetManagerProvider(
    module: SdkModule,
    private val contextProvider: qc.c_2
) : qc.c_2 {

    override fun get(): AssetManager {
        // The provided value must be a Context, or the cast throws.
        val context = contextProvider.get() as Context
        return context.assets
    }
}
