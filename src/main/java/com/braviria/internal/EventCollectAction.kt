/*
 * Collects the view model's events and passes only the bridge's native event classes to the
 * router, suspending until the flow completes.
 */
package com.braviria.internal

internal class EventCollectAction(
  private val store: AdsViewModel,
  private val eventClasses: VideoJsBridge,
) {

  suspend operator fun invoke() {
    store.eventFlow.collect(NativeEventFilter(EventRouterCollector(eventClasses), eventClasses))
  }
}
