/*
 * Feeds each config the adapter's manager emits into a ConfigChangeCollector.
 */
package com.braviria.internal

internal class ConfigFlowCollector2(
    private val adapter: BraviriaMediationAdapter2,
) {
    suspend fun collectConfig() {
        adapter.configManager.events.collect(ConfigChangeCollector(adapter))
    }
}
