/*
 * Passes on to the delegate only events whose kind is JS and drops all other events without
 * notice.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector(
    private val delegate: FlowCollector<Event2>,
) : FlowCollector<Event2> {
    override suspend fun emit(value: Event2) {
        if (value.kind == EventSource.JS) {
            delegate.emit(value)
        }
    }
}
