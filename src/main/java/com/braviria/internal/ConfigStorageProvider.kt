package com.braviria.internal

import app.animation.Factory
import app.animation.Provider

internal class ConfigStorageProvider(
    d: DependencyFactory,
    private val configProvider: Provider<*>,
    private val restClientProvider: Provider<*>,
    private val storageProvider: StorageProvider2,
) : Factory<ConfigRepository> {
    /**
     * Builds a new ConfigRepository on every call; the casts throw if the providers yield other
     * types.
     */
    override fun get(): ConfigRepository =
        ConfigRepository(
            configProvider.get() as SdkConfig,
            restClientProvider.get() as RestClient,
            storageProvider.get(),
        )
}
