/*
 * Suspends collecting the device info's config flow, handing each emitted config to a
 * ConfigObserver.
 */
package com.braviria.internal

internal class ConfigFlowObserver(
    private val viewModel: BraviriaSdk,
) {

    suspend fun observe() {
        viewModel.deviceInfoLazy.value
            .configFlow
            .collect(
                ConfigObserver(viewModel),
            )
    }
}
