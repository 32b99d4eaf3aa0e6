/*
 * Keeps a waterfall load outcome together with the instances it ran. The bid-derived properties
 * are computed once, at construction, from instances. applyImpressionInfo goes through copy, so it
 * rebuilds the object and those initializers run again on the updated list.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Load result including the [Instance]s executed
 */
@Suppress("ConstructorParameterNaming", "LongParameterList")
internal data class InternalLoadResult(
    val id: String,
    val placementId: String,
    val waterfallId: String,
    val instances: List<Instance>,
    val adLifecycle: AdLifecycleKey,
    val extras: Map<String, Any?>,
    val stats: Map<String, Any?>,
    val customProperties: CustomProperties,
    val notifyParams: Map<String, Any?>?,
    val adConfiguration: AdConfiguration,
    val adType: AdType,
    val waterfallInfo: WaterfallInfo,
    val iafInfo: AdPolicy?,
) {
    /**
     * Example: instances [error, bid, bid] give indexOfFirst 1, which becomes 2. With no bid, -1
     * fails takeIf and the result is null.
     */
    val firstBidIndex: Int? =
        instances
            .indexOfFirst { it is Instance.WithBid }
            .takeIf { it >= 0 }
            ?.let { it + 1 } // one based index

    /**
     * Returns the instance that has a loaded bid
     */
    val firstBidInstance: Instance.WithBid? = instances.firstOrNull { it is Instance.WithBid } as Instance.WithBid?

    val hasBidInstance: Boolean = findBidInstance() != null

    /**
     * Returns an empty string when no bid instance exists. Otherwise it gives the network, plus
     * the sub-network only when that is non-null.
     */
    fun describeNetwork(): String {
        val bidInstance = findBidInstance()
        return if (bidInstance != null) {
            buildString {
                append("Network: ")
                append(bidInstance.configuration.network)
                bidInstance.subNetwork?.let {
                    append(" - SubNetwork: ".plus(it))
                }
            }
        } else {
            ""
        }
    }

    fun findBidInstance(): Instance.WithBid? {
        return instances.filterIsInstance<Instance.WithBid>().firstOrNull()
    }

    /**
     * Null info returns this same object unchanged. The match uses ==, so every instance equal to
     * the first bid is replaced, not only its position. Without a bid the list is kept as is.
     */
    fun applyImpressionInfo(info: AdapterImpressionInfo?): InternalLoadResult {
        if (info == null) return this
        val updatedInstances = findBidInstance()?.let { bid ->
            instances.map { if (it == bid) withImpressionInfo(bid, info) else it }
        } ?: instances
        return copy(
            instances = updatedInstances,
        )
    }
}
