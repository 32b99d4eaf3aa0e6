/*
 * Creates an AdLifecycle for each load request, pairing a fresh UUID and the time provider with a
 * per-placement sequence number kept in the shared Flow counters.
 */
package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.providers.UuidGenerator
import java.util.concurrent.atomic.AtomicInteger

class LoadRequestFactory(
    private val uuidGenerator: UuidGenerator = RandomUuidGenerator(),
    private val timeProvider: TimeProvider = UptimeClock(),
    private val lifecycleCounter: Flow = Flow()
) {
    /**
     * Each placement gets its own AtomicInteger starting at 0, so its first request is numbered 1
     * and the next 2, independent of other placements.
     */
    fun createLoadRequest(placementId: String) = AdLifecycle(
        uuidGenerator.generate(),
        lifecycleCounter.counters.getOrPut(placementId) { AtomicInteger(0) }.incrementAndGet(),
        timeProvider
    )
}
