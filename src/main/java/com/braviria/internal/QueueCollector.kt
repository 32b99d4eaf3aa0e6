/*
 * Suspends while collecting the web view client's message flow into a JsBridgeCollector that wraps
 * the bridge.
 */
package com.braviria.internal

internal class QueueCollector(
    private val repository: BridgeWebViewClient,
    private val handler: JsBridge,
) {
    suspend fun collectMessages() {
        repository.messages.collect(JsBridgeCollector(handler))
    }
}
