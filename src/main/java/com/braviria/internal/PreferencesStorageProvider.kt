/*
 * Provides a new GdprConsentChecker on each get, passing it the Lazy SharedPreferences returned by
 * the factory rather than resolving it.
 */
package com.braviria.internal

import android.content.SharedPreferences
import javax.inject.Provider


internal class PreferencesStorageProvider
    constructor(
        dependencyFactory: DependencyFactory,
        private val sharedPreferencesFactory: Provider<Lazy<SharedPreferences>>,
    ) : Provider<GdprConsentChecker> {
    override fun get(): GdprConsentChecker =
        GdprConsentChecker(
            sharedPreferencesFactory.get(),
        )
}
