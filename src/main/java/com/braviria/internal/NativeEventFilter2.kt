package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NativeEventFilter2(private val downstream: FlowCollector<Event>,
                                 private val bridge: JsBridge2
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // The class check is exact, so subclasses of a supported event are dropped, as are
        // non-native events.
        if (value.source == EventSource.NATIVE && value::class in bridge.supportedEventClasses) {
            downstream.emit(value)
        }
    }
}
