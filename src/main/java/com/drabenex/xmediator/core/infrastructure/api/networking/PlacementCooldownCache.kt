/*
 * Keeps a per-placement cooldown end time in a concurrent map and answers whether that time is
 * still in the future.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking

import java.util.concurrent.ConcurrentHashMap

internal class PlacementCooldownCache : PlacementCooldown {

    private val cooldowns = ConcurrentHashMap<String, Pacing>()
    private val currentTime: () -> Long = ::currentTimeMillis
    override fun isCoolingDown(placementId: String): Boolean {
        val pacing = cooldowns[placementId]
        // The end instant itself counts as expired.
        return pacing != null && currentTime() < pacing.endTimestamp
    }

    override fun setCooldown(placementId: String, cooldownMillis: Long) {
        // An active cooldown is never changed: if it is set at 1000 for 500 it ends at 1500, a
        // call at 1200 is ignored, and a call at 1500 with 5000 sets a new end at 6500.
        if (!isCoolingDown(placementId)) {
            val pacingEnds = currentTime() + cooldownMillis
            cooldowns[placementId] = Pacing(pacingEnds)
        }
    }

    private companion object {
        private fun currentTimeMillis(): Long = System.currentTimeMillis()
    }
}
