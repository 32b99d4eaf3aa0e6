package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType

/**
 * One instance of a waterfall: the network and adapter to load, the network's placement id, and
 * its price and rank. extras are the parameters the adapter gets.
 */
data class AdInstanceRequest(
    val id: String,
    val name: String,
    val networkName: String,
    val adapterName: String,
    val placementId: String,
    val cpm: Float,
    val priority: Int,
    val position: Int,
    val biddingType: BiddingType,
    val networkType: AdNetworkType,
    val adType: AdType,
    val timeout: Duration,
    val cacheable: Boolean,
    val supportsAlreadyLoaded: Boolean,
    val fastImpression: Boolean,
    val extras: Map<String, Any?>,
    val notifyParams: Map<String, Any?>?,
    val uuid: String? = null,
    val adSpace: String? = null,
    val version: String? = null,
    val viewabilityConfiguration: ViewabilityConfiguration? = null,
) {
    val label: String get() = name
    val network: String get() = networkName
    val instanceId: String get() = id
    val adapterId: String get() = id
    val adNetworkType: AdNetworkType get() = networkType
    val isX3M: Boolean get() = networkType == AdNetworkType.X3M
    val customProperties: Map<String, Any?> get() = extras
    val params: Map<String, Any?> get() = extras
    val test: Boolean get() = extras["test"]?.toString()?.toBoolean() == true
}

/**
 * Whether an instance is served by the mediation's own demand or by a third-party network.
 */
enum class AdNetworkType {
    X3M,
    THIRD_PARTY,
}
