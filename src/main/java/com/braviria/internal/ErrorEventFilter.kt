/*
 * Wraps each incoming Event as a JsErrorEvent for the downstream collector.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventFilter(private val downstream: FlowCollector<JsErrorEvent>) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // The cast throws ClassCastException for any event that is not an ErrorEvent.
        downstream.emit(JsErrorEvent(value as ErrorEvent))
    }
}
