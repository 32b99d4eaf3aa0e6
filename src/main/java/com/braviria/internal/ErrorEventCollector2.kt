/*
 * Turns UI events into bridge messages: each value is cast to `NativeErrorEvent`, wrapped, then
 * emitted upstream.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventCollector2(private val upstream: FlowCollector<JsBridgeMessage>) : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        upstream.emit(ErrorEventMessage(value as NativeErrorEvent))
    }
}
