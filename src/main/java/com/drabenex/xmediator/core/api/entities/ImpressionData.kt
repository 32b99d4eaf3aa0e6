package com.drabenex.xmediator.core.api.entities

/**
 * One impression: who served it and what it earned. ecpm is per thousand impressions, so revenue
 * is ecpm / 1000.
 */
data class ImpressionData(
    val id: String,
    val placementId: String,
    val ecpm: Float,
    val revenue: Double,
    val mediation: String,
    val adNetwork: String,
    val subNetworkName: String?,
    val creativeId: String?,
    val adSpace: String?,
) {
    companion object {
        /**
         * Built from the load's successful instance; null when the load has none.
         */
        internal fun from(loadResult: LoadResult, placementId: String, adSpace: String?): ImpressionData? {
            val success = loadResult.instances.filterIsInstance<InstanceResult.Success>().firstOrNull() ?: return null
            return ImpressionData(
                id = loadResult.waterfallId,
                placementId = placementId,
                ecpm = success.ecpm,
                revenue = success.ecpm / 1000.0,
                mediation = success.mediationNetwork,
                adNetwork = success.mappedNetwork,
                subNetworkName = success.subNetwork,
                creativeId = success.creativeId,
                adSpace = adSpace,
            )
        }
    }
}
