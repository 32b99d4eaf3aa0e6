package com.braviria.internal

import javax.inject.Provider

import com.braviria.BraviriaConfig


internal class EngineProvider(
    dependencyFactory: DependencyFactory,
    private val configProvider: Provider<BraviriaConfig>,
) : Provider<AppConfig> {

    /**
     * Builds a new AppConfig from the current BraviriaConfig on each call.
     */
    override fun get(): AppConfig {
        val config = configProvider.get()
        return AppConfig(config)
    }
}
