/*
 * Collects JsEvent2 values from a flow and hands each one to the JsEventHandler's onEvent.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class EventForwarder(
    private val handler: JsEventHandler,
) : FlowCollector<JsEvent2> {
    override suspend fun emit(value: JsEvent2) {
        handler.onEvent(value)
    }
}
