/*
 * Collects the view model's events and passes each one to the bridge through wrapped collectors
 * until the call is cancelled.
 */
package com.braviria.internal

internal class ConfigEventForwarder(
    private val flowHolder: AdsViewModel,
    private val listener: VideoJsBridge,
) {
    suspend fun forward() {
        flowHolder.events
            .collect(EventCollectorWrapper(ErrorEventCollector(listener)))
    }
}
