package com.braviria.internal

import com.braviria.BraviriaConfig

import app.animation.InstanceProvider

internal class EngineProvider(
    dependencyFactory: DependencyFactory,
    private val configProvider: InstanceProvider<BraviriaConfig>,
) : InstanceProvider<SdkConfig> {

    /**
     * Builds a new SdkConfig from the current BraviriaConfig on each call.
     */
    override fun get(): SdkConfig {
        val config = configProvider.get()
        return SdkConfig(config)
    }
}
