/*
 * Passes on only native-source events whose class is listed in the bridge's eventClasses; values
 * that aren't Events fail the cast.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NativeEventFilter(
  private val delegate: FlowCollector<Any?>,
  private val filter: VideoJsBridge,
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    val event = value as Event
    if (event.source == EventSource.NATIVE) {
      if (event::class in filter.eventClasses) {
        delegate.emit(value)
      }
    }
  }
}
