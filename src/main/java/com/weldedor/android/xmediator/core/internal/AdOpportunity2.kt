package com.weldedor.android.xmediator.core.internal

import w9.c_2

internal data class AdOpportunity2(
    @field:c_2("type")
    val type: String,
    @field:c_2("ad_space")
    val adSpace: String?,
    @field:c_2("is_ready")
    val isReady: Boolean,
    @field:c_2("is_capped")
    val isCapped: Boolean,
    @field:c_2("ready_placements")
    val readyPlacements: Set<String>,
    @field:c_2("capping_rules")
    val cappingRules: Set<String>,
) : BaseEvent() {
    /**
     * The labels differ from the properties: readyPlacements prints as placementsReady,
     * cappingRules as activeRuleIds, and the class as AdOpportunity.
     */
    override fun toString(): String {
        return "AdOpportunity(type=$type, adSpace=$adSpace, isReady=$isReady, isCapped=$isCapped, placementsReady=$readyPlacements, activeRuleIds=$cappingRules)"
    }
}
