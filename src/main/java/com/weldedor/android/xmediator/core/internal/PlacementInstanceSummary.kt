/*
 * Pairs an ad instance with its spot type so it can be logged on one line.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance

internal data class PlacementInstanceSummary(
    val adType: AdSpotType,
    val instance: AdInstance
) {
    /**
     * Priority and ecpm come from the instance's `instanceValue`, not from the instance itself.
     */
    override fun toString(): String {
        val info = instance.instanceValue
        return "[ placementId: ${instance.placementId}, name: ${instance.name} instanceId: ${instance.instanceId} priority: ${info.priority} ecpm: ${info.ecpm} adType: $adType]"
    }
}
