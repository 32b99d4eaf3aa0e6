/*
 * Holds one ad opportunity event for Gson serialization: its type, optional ad space, ready and
 * capped flags, and sets of ready placements and capping rules, as a BaseEvent.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdOpportunity2(
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("ad_space")
    val adSpace: String?,
    @field:SerializedName("is_ready")
    val isReady: Boolean,
    @field:SerializedName("is_capped")
    val isCapped: Boolean,
    @field:SerializedName("ready_placements")
    val readyPlacements: Set<String>,
    @field:SerializedName("capping_rules")
    val cappingRules: Set<String>,
) : BaseEvent() {
    /**
     * Log text uses the labels placementsReady and activeRuleIds rather than the property names.
     */
    override fun toString(): String {
        return "AdOpportunity(type=$type, adSpace=$adSpace, isReady=$isReady, isCapped=$isCapped, placementsReady=$readyPlacements, activeRuleIds=$cappingRules)"
    }
}
