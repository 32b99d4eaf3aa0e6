/*
 * Holds the full outcome of one waterfall load for a placement: the per-instance results in
 * waterfall order, the extra instances and the configuration that went with them. Its derived
 * properties locate the first successful instance. applyImpressionInfo returns a copy where that
 * success is updated from impression data.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.InstanceSuccess

data class InternalLoadResult(
    val placementId: String,
    val waterfallId: String,
    val instances: List<InstanceLoadResult>,
    val extraInstances: List<InstanceLoadResult>,
    val adLifecycle: AdLifecycle,
    val extras: Map<String, Any?>,
    val stats: Map<String, Any?>,
    val customProperties: CustomProperties,
    val notifyParams: Map<String, Any?>?,
    val adConfiguration: AdConfiguration,
    val viewabilityConfiguration: ViewabilityConfiguration?,
    val waterfallType: CacheableWaterfallResult,
    val extraInstanceType: CacheableWaterfallResult,
    val adType: AdType,
    val waterfallInfo: WaterfallInfo,
) {
    /**
     * These body properties are computed once from instances at construction; copy builds a new
     * object, so they are recomputed, but they take no part in equals or copy.
     */
    val hasSuccess = findSuccess() != null

    // 1-based position of the first successful instance
    val successIndex = instances.indexOfFirst { it is InstanceLoadResult.InstanceSuccess }.let { if (it >= 0) it + 1 else null }

    val successInstance = instances.filterIsInstance<InstanceLoadResult.InstanceSuccess>().firstOrNull()

    fun findSuccess(): InstanceLoadResult.InstanceSuccess? = instances.filterIsInstance<InstanceLoadResult.InstanceSuccess>().firstOrNull()

    /**
     * Returns an empty string when no instance succeeded. It uses the loaded subNetwork, not
     * information.subNetwork, e.g. "Network: A - SubNetwork: B".
     */
    fun describeNetwork(): String {
        val success = findSuccess() ?: return ""
        return "Network: ${success.information.network}${success.subNetwork?.let { " - SubNetwork: $it" } ?: ""}"
    }

    fun applyImpressionInfo(info: AdapterImpressionInfo?): InternalLoadResult {
        // A null info returns this same object, not a copy.
        if (info == null) return this

        val success = findSuccess()
        val instances = if (success != null) {
            this.instances.map {
                // Matching is by data-class equality, not by position.
                if (it == success) {
                    success.applyReportedSubNetwork(info)
                } else {
                    it
                }
            }
        } else {
            this.instances
        }

        // Only instances changes; extraInstances and all other fields are carried over as they
        // are.
        return copy(instances = instances)
    }
}
