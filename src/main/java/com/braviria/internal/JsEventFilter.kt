package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal typealias EventCallback = (Event2) -> Boolean

// Passes on only the events that come from JS.
internal class JsEventFilter(
    private val downstream: FlowCollector<Event2>,
) : FlowCollector<Event2> {
    /**
     * Events from any other source are dropped without reaching downstream.
     */
    override suspend fun emit(value: Event2) {
        when (value.source) {
            EventSource.JS -> downstream.emit(value)
            else -> Unit
        }
    }
}
