package com.drabenex.xmediator.core.infrastructure.api.networking

/**
 * The placements the server asked to pace, and until when.
 */
internal interface PlacementCooldown {
    fun isCoolingDown(placementId: String): Boolean

    fun setCooldown(placementId: String, cooldownMillis: Long)
}
