/*
 * Holds the counts of cached ads added, used, expired and dropped, plus optional eCPM statistics.
 */
package com.weldedor.android.xmediator.core.internal

data class CacheFlowMetrics(
    val adsAdded: Long,
    val adsUsed: Long,
    val adsExpired: Long,
    val adsDropped: Long,
    val ecpmAddedAverage: Double?,
    val ecpmAddedMax: Double?,
    val ecpmAddedMin: Double?,
    val ecpmLostAverage: Double?,
)
