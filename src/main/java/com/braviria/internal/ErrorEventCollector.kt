/*
 * Forwards each collected error event to the bridge wrapped as an ErrorEvent; any other value
 * fails the cast.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventCollector(private val store: VideoJsBridge) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    val result = (value as Event.Error)
    store.forwardEvent(ErrorEvent(result))
  }
}
