/*
 * Feeds lifecycle events into a SessionStateCollector for as long as the collection lasts.
 */
package com.braviria.internal

internal class ProfileStateCollectAction(private val apt: BraviriaSdk) {

  suspend operator fun invoke() {
    LifecycleWatcher.lifecycleEventsFlow.collect(SessionStateCollector(apt))
  }
}
