/*
 * On each config whose remote enabled value is true, marks the adapter impression-ready and
 * invokes its activation callback if present.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ConfigChangeCollector(private val viewModel: BraviriaMediationAdapter) : FlowCollector<AppConfig> {
    override suspend fun emit(config: AppConfig) {
        if (config.remoteValues?.enabled?.value == true) {
            viewModel.isImpressionReady.set(true)
            viewModel.onImpressionActivate?.invoke()
        }
    }
}
