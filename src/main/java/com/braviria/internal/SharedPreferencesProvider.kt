package com.braviria.internal

import android.content.SharedPreferences
import inject.Provider

internal class SharedPreferencesProvider(
    dependencyFactory: DependencyFactory,
    private val lazyPreferences: ContextLazyProvider<SharedPreferences>,
) : Provider<NetworkStatsProvider> {

    /**
     * Preferences are resolved only here, and each call builds a new NetworkStatsProvider.
     */
    override fun get(): NetworkStatsProvider {
        val sharedPreferences = lazyPreferences.get()
        return NetworkStatsProvider(sharedPreferences)
    }
}
