package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventCollector(private val eventSink: VideoJsBridge) :
    FlowCollector<ActionEvent?> {

    override suspend fun emit(value: ActionEvent?) {
        // A null value or any non-ErrorEvent makes this cast throw.
        eventSink.sendEvent(NativeErrorEventWrapper(value as ErrorEvent))
    }
}
