/*
 * Passes only StatusEvents with ACTIVE status to the wrapped collector, silently dropping every
 * other event.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlowCollector(private val downstream: FlowCollector<Event>) : FlowCollector<Event> {

    override suspend fun emit(event: Event) {
        if (event is StatusEvent && event.status == EventStatus.ACTIVE) {
            downstream.emit(event)
        }
    }
}
