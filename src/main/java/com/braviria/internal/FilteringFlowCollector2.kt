/*
 * Flow collector that passes downstream only StateEvent values whose state equals TargetState and
 * drops every other event without notice.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringFlowCollector2(private val downstream: FlowCollector<SdkEvent>) : FlowCollector<SdkEvent> {
    override suspend fun emit(value: SdkEvent) {
        if (value is StateEvent && value.state == TargetState) {
            downstream.emit(value)
        }
    }
}
