/*
 * Forwards an event downstream only if it came from the native side and its exact runtime class is
 * listed in the bridge's supported classes; all others are dropped.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NativeEventFilter2(private val downstream: FlowCollector<Event2>,
                                 private val bridge: JsBridge2
) : FlowCollector<Event2> {
    override suspend fun emit(value: Event2) {
        if (value.source == EventSource.NATIVE && value::class in bridge.supportedEventClasses) {
            downstream.emit(value)
        }
    }
}
