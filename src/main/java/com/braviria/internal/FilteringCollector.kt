package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector(
    private val delegate: FlowCollector<ActionEvent>,
) : FlowCollector<ActionEvent> {
    /**
     * Forwards only events whose kind is EventSource.JS and drops all others.
     */
    override suspend fun emit(value: ActionEvent) {
        if (value.kind == EventSource.JS) {
            delegate.emit(value)
        }
    }
}
