/*
 * Record of one cached ad instance with its id, partner, ecpm, priority and optional placementId.
 */
package com.weldedor.android.xmediator.core.internal

data class CacheInstance(
    val instanceId: String,
    val partner: String,
    val ecpm: Float,
    val priority: Int,
    val placementId: String?,
) {
    /**
     * A missing placementId prints as null.
     */
    override fun toString() =
        "CacheInstance(id=$instanceId, partner=$partner, ecpm=$ecpm, priority=$priority, placementId=$placementId)"
}
