package com.weldedor.android.xmediator.core.internal

internal data class PlacementInstanceSummary(
    val placement: AdRequest2,
    val instance: AdConfig
) {
    override fun toString(): String {
        val info = instance.information
        // Single-line log summary combining placement fields with the instance's information and
        // ecpm.
        return "[ placementId: ${placement.placementId}, name: ${info.name} instanceId: ${info.id} priority: ${info.priority} ecpm: ${instance.ecpm} adType: ${placement.adType}]"
    }
}
