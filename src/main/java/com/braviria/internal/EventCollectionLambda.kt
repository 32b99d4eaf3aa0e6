/*
 * Forwards each view-model event for which onEvent returns true to a JsEventCollector bound to the
 * bridge, suspending while the flow is collected.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.filter

internal class EventCollectionLambda(
    private val viewModel: AdViewModel,
    private val onEvent: (Event2) -> Boolean,
    private val bridge: EventJavascriptInterface
) {
    suspend operator fun invoke() {
        val flow = viewModel.eventsFlow
        flow.filter(onEvent).collect(JsEventCollector(bridge))
    }
}
