package com.braviria.internal

import app.animation.Factory

internal class PreferencesStorageProvider
    constructor(
        d: DependencyFactory,
        private val sharedPreferencesFactory: ContextLazyProvider,
    ) : Factory<GdprConsentChecker> {
    // Creates a new GdprConsentChecker on every call.
    override fun get(): GdprConsentChecker =
        GdprConsentChecker(
            sharedPreferencesFactory.get(),
        )
}
