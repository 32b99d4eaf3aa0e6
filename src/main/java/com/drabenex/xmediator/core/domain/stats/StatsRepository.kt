package com.drabenex.xmediator.core.domain.stats

/**
 * Stats are read and cleared per placement id; writes and reads suspend.
 */
interface StatsRepository {
    suspend fun addWaterfallResult(result: StatsWaterfallResult)
    suspend fun getAdStats(placementId: String): Map<String, Any>?
    fun setLastAdTimestamp(timestamp: Long)
    fun clearPlacement(placementId: String)
}
