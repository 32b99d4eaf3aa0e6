/*
 * Contract for recording waterfall outcomes, load attempts, the last ad time and network
 * initialization events, and for reading a placement's stats as a key-value map.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.mediation.StatsDataPoint

interface StatsRepository {
    suspend fun addWaterfallResult(result: StatsWaterfallResult)
    suspend fun getAdStats(placementId: String): Map<String, Any>
    fun setLastAdTimestamp(timestamp: Long)
    fun registerLoadAttempt(placementId: String)

    fun addNetworkInitialization(
        time: Long,
        operation: StatsDataPoint.Operations,
        status: StatsDataPoint.Status,
        network: String,
        placementId: String?,
    )
}
