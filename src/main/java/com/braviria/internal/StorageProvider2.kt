package com.braviria.internal

import app.animation.Factory

internal class StorageProvider2
    constructor(
        d: DependencyFactory,
        private val sharedPreferencesFactory: ContextLazyProvider2,
    ) : Factory<ConfigStorage> {
    // Creates a new ConfigStorage on every call.
    override fun get(): ConfigStorage = ConfigStorage(sharedPreferencesFactory.get())
}
