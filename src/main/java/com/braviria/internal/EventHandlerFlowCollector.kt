/*
 * Forwards each JsEvent3 emitted by a flow to the bridge's onEvent, in emission order.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class EventHandlerFlowCollector(
    private val handler: AptEventBridge,
) : FlowCollector<JsEvent3> {
    override suspend fun emit(value: JsEvent3) {
        handler.onEvent(value)
    }
}
