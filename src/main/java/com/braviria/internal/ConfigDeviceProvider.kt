package com.braviria.internal

import dagger.internal.Factory
import dagger.internal.Provider

internal class ConfigDeviceProvider(
    module: SdkModule,
    private val configProvider: Provider<AppConfig>,
    private val deviceProvider: Provider<DeviceInfo3>
) : Factory<RequestFactory> {

    /**
     * Every call builds a new RequestFactory from freshly fetched config and device values.
     */
    override fun get(): RequestFactory {
        return RequestFactory(
            configProvider.get(),
            deviceProvider.get()
        )
    }
}
