/*
 * Applies each emitted config to logging: first the global debug flag, then the SDK logger's
 * enabled state and worker.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ConfigObserver(
    private val viewModel: BraviriaSdk,
) : FlowCollector<ConfigResolver> {

    override suspend fun emit(value: ConfigResolver) {
        CompositeLogger.setDebugEnabled(value.isDebugEnabled())
        viewModel.logger.apply {
            enabled = value.remoteConfig
                ?.loggingEnabled
                ?.value
                ?: false
            if (enabled) {
                worker.start()
            } else {
                // Disabling discards buffered entries, locking on the buffer while clearing it.
                synchronized(buffer) { buffer.clear() }
                worker.stop()
            }
        }
    }
}
