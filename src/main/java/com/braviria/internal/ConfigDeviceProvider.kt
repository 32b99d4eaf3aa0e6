/*
 * Provider that builds a new RequestFactory on every get call from the AppConfig and DeviceInfo3
 * that the injected providers currently supply.
 */
package com.braviria.internal

import javax.inject.Provider

internal class ConfigDeviceProvider(
    module: DependencyFactory,
    private val configProvider: Provider<AppConfig>,
    private val deviceProvider: Provider<DeviceInfo3>
) : Provider<RequestFactory> {

    override fun get(): RequestFactory {
        return RequestFactory(
            configProvider.get(),
            deviceProvider.get()
        )
    }
}
