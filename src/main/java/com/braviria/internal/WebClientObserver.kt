/*
 * Collects the fragment's web client URL clicks into a UriEventCollector, suspending until the
 * flow ends or is cancelled.
 */
package com.braviria.internal

internal class WebClientObserver(
    private val manager: AdsFragment,
) {
    suspend fun observe() {
        manager.webClient
            .urlClicks
            .collect(UriEventCollector(manager))
    }
}
