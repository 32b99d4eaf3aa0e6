package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies each config the SDK receives: debug logging, and whether the SDK's own log is sent to the
 * server (remote debug). With remote debug off, what the log holds is dropped.
 */
internal class ConfigUpdateCollector(private val sdk: BraviriaSdk) : FlowCollector<AppConfig> {
    override suspend fun emit(value: AppConfig) {
        CompositeLogger.isEnabled = value.isDebugEnabled()
        sdk.remoteLogger.apply {
            enabled = value.remoteConfig?.debugRemoteEnabled?.value ?: false
            if (enabled == true) {
                flushTimer.start()
            } else {
                synchronized(buffer) { buffer.clear() }
                flushTimer.stop()
            }
        }
    }
}
