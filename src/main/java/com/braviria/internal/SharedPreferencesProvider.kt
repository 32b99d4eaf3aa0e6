package com.braviria.internal

import javax.inject.Provider

import android.content.SharedPreferences

internal class SharedPreferencesProvider(
    dependencyFactory: DependencyFactory,
    private val lazyPreferences: Provider<Lazy<SharedPreferences>>,
) : Provider<PreferencesHolder> {

    /**
     * Preferences are resolved only here, and each call builds a new PreferencesHolder.
     */
    override fun get(): PreferencesHolder {
        val sharedPreferences = lazyPreferences.get()
        return PreferencesHolder(sharedPreferences)
    }
}
