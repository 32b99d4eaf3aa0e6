/*
 * Sends each emitted value to the bridge wrapped as a native error. Each value must be a non-null
 * ErrorEvent, or the cast throws.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventCollector(private val eventSink: VideoJsBridge) :
    FlowCollector<Event2?> {

    override suspend fun emit(value: Event2?) {
        eventSink.sendEvent(NativeErrorEventWrapper(value as ErrorEvent))
    }
}
