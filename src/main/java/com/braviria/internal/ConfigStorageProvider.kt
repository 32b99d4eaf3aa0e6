/*
 * Builds a new ConfigRepository on each get, casting the two untyped providers' results to
 * AppConfig and MessageRequestExecutor; any other type makes get throw ClassCastException.
 */
package com.braviria.internal

import javax.inject.Provider


internal class ConfigStorageProvider(
    d: DependencyFactory,
    private val configProvider: Provider<*>,
    private val restClientProvider: Provider<*>,
    private val storageProvider: StorageProvider2,
) : Provider<ConfigRepository> {
    override fun get(): ConfigRepository =
        ConfigRepository(
            configProvider.get() as AppConfig,
            restClientProvider.get() as MessageRequestExecutor,
            storageProvider.get(),
        )
}
