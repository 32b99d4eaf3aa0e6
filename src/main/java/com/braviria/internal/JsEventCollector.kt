package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Tells the ad's page about each SDK event it collects, under the event's name: ResumedEvent is
 * sent as "resumed".
 */
internal class JsEventCollector(private val bridge: ContentSlot) : FlowCollector<Event2> {
    override suspend fun emit(value: Event2) {
        val name = value.javaClass.simpleName.removeSuffix("Event").replaceFirstChar { it.lowercase() }
        bridge.sendEvent(QueuedEvent(name))
    }
}
