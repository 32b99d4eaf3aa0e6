package com.braviria.internal

internal class ConfigFlowCollector(
    private val manager: BraviriaSdk,
) {
    suspend fun run() {
        // Suspends for as long as the events flow keeps emitting.
        this.manager.configManager
            .events
            .collect(ConfigUpdateCollector(this.manager))
    }
}
