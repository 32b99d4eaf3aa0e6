/*
 * Supplies the AssetManager of whatever Context the wrapped provider returns, looking that context
 * up again on every get call.
 */
package com.braviria.internal

import javax.inject.Provider

import android.content.Context
import android.content.res.AssetManager

internal class AssetManagerProvider(
    module: DependencyFactory,
    private val contextProvider: Provider<Context>
) : Provider<AssetManager> {

    override fun get(): AssetManager {
        val context = contextProvider.get()
        return context.assets
    }
}
