/*
 * Holds one ad lifecycle's id, count, clock and optional snapshot time, and stamps the creation
 * time from the clock when built.
 */
package com.weldedor.android.xmediator.core.internal

data class AdLifecycle(
    val lifecycleId: String,
    val lifecycleCount: Int,
    val timeProvider: Clock,
    val snapshotOverallTime: Long?
) {
    val creationTime: Long = timeProvider.currentTimeMillis()

    // Identity is the lifecycle id and count only.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AdLifecycle
        if (lifecycleId != other.lifecycleId) return false
        return lifecycleCount == other.lifecycleCount
    }

    /**
     * Mixes the same two fields that equals compares, so equal lifecycles hash alike; an id hash
     * of 10 with count 2 gives 312.
     */
    override fun hashCode(): Int = lifecycleId.hashCode() * 31 + lifecycleCount
}
