package com.braviria.internal

import javax.inject.Provider


internal class PreferencesStorageProvider
    constructor(
        d: DependencyFactory,
        private val sharedPreferencesFactory: ContextLazyProvider,
    ) : Provider<GdprConsentChecker> {
    // Creates a new GdprConsentChecker on every call.
    override fun get(): GdprConsentChecker =
        GdprConsentChecker(
            sharedPreferencesFactory.get(),
        )
}
