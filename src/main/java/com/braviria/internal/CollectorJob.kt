/*
 * Suspends while collecting the owner's web chrome client popup events, passing each one to a
 * StringEventCollector for the same owner.
 */
package com.braviria.internal

internal class CollectorJob(
    private val owner: AdFragment,
) {
    suspend fun run() {
        val popupEventsFlow = owner.webChromeClient.value.popupEventsFlow
        popupEventsFlow
            .collect(
                StringEventCollector(owner),
            )
    }
}
