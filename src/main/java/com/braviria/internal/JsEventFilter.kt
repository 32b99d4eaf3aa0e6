package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal typealias EventCallback = (Event) -> Boolean

// Passes on only the events that come from JS.
internal class JsEventFilter(
    private val downstream: FlowCollector<Event>,
) : FlowCollector<Event> {
    /**
     * Events from any other source are dropped without reaching downstream.
     */
    override suspend fun emit(value: Event) {
        when (value.source) {
            EventSource.JS -> downstream.emit(value)
            else -> Unit
        }
    }
}
