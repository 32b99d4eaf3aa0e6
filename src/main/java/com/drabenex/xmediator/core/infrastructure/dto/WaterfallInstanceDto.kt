package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdNetworkType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.annotations.SerializedName

/**
 * One instance of a waterfall answer: the partner's adapter class, its parameters and its price.
 * type is MEDIATION for a partner's network and X3M for the mediation's own demand.
 */
data class WaterfallInstanceDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("network") val network: String,
    @SerializedName("partner_id") val partnerId: String?,
    @SerializedName("classname") val classname: String,
    @SerializedName("ad_type") val adType: String,
    @SerializedName("params") val params: Map<String, Any?>?,
    @SerializedName("ecpm") val ecpm: Float,
    @SerializedName("priority") val priority: Int,
    @SerializedName("position") val position: Int,
    @SerializedName("timeout") val timeout: Long,
    @SerializedName("type") val type: String,
    @SerializedName("bidding_type") val biddingType: String?,
    @SerializedName("cb") val cacheable: Boolean?,
    @SerializedName("already_loaded") val supportsAlreadyLoaded: Boolean?,
    @SerializedName("fast_impression") val fastImpression: Boolean?,
    @SerializedName("notify_params") val notifyParams: Map<String, Any?>?,
) {
    /**
     * The instance's placement id at its network is the "placement_id" parameter; an unknown
     * bidding type counts as a plain waterfall instance.
     */
    fun toDomain() = AdInstanceRequest(
        id = id,
        name = name,
        networkName = network,
        adapterName = classname,
        placementId = params?.get("placement_id")?.toString() ?: "",
        cpm = ecpm,
        priority = priority,
        position = position,
        biddingType = BiddingType.entries.firstOrNull { it.name.equals(biddingType, ignoreCase = true) } ?: BiddingType.WATERFALL,
        networkType = if (type.equals("X3M", ignoreCase = true)) AdNetworkType.X3M else AdNetworkType.THIRD_PARTY,
        adType = AdType.entries.first { it.value == adType },
        timeout = Duration(timeout),
        cacheable = cacheable ?: false,
        supportsAlreadyLoaded = supportsAlreadyLoaded ?: false,
        fastImpression = fastImpression ?: false,
        extras = params ?: emptyMap(),
        notifyParams = notifyParams,
    )
}
