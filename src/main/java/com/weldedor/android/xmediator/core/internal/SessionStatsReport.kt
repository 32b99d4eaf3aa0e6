/*
 * Session totals plus per-ad-type stats, with helpers that sum count, score or duration over a
 * chosen set of ad types.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class SessionStatsReport(
    val sessionCount: Int,
    val activeTime: Long,
    val totalTime: Long,
    val adTypeStats: Map<AdType, AdTypeStats>
) {
    fun sumSessionCounts(selectedAdTypes: Set<AdType>): Int = adTypeStats.filterKeys { it in selectedAdTypes }
        .values.sumOf { it.count }

    fun sumScores(adTypes: Set<AdType>): Double = adTypeStats.filterKeys { it in adTypes }.values.sumOf { it.score }

    /**
     * Null durations count as zero, and types absent from the map add nothing, so an empty set
     * gives 0.
     */
    fun sumDurations(adTypes: Set<AdType>): Long = adTypeStats.filterKeys { it in adTypes }
        .values
        .sumOf { it.duration ?: 0L }
}
