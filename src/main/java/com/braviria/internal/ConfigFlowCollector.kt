/*
 * Sends every config manager event to a ConfigUpdateCollector, suspending while collecting.
 */
package com.braviria.internal

internal class ConfigFlowCollector(
    private val sdk: BraviriaSdk,
) {
    suspend fun run() {
        this.sdk.configManager
            .events
            .collect(ConfigUpdateCollector(this.sdk))
    }
}
