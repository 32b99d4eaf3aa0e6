/*
 * Coroutine body that collects the view model's event flow until cancelled, passing each event
 * through a handler to the JS bridge.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class CollectUiStateJob(
    private val viewModel: VideoAdViewModel2,
    private val eventSink: VideoJsBridge,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.eventFlow.collect(BridgeEventCollector(BridgeEventHandler(eventSink), eventSink))
    }
}
