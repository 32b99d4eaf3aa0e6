package com.weldedor.android.xmediator.core.internal

/**
 * Returns up to three networks with their CPM for the placement, or nothing when no samples exist.
 */
class NetworkCpmListLambda(private val owner: CpmHistoryRepository, private val placementId: String) {

    suspend fun load(): List<Map<String, Any?>> {
        // Skips the top-networks query when no sample exists since the current sequence value.
        if (owner.dao.countSamplesSince(owner.sequence.get(), placementId) < 1L) {
            return emptyList()
        }
        // At most three rows, each mapped to "network" and "cpm" keys.
        val topNetworks = owner.dao.topNetworks(placementId, owner.sequence.get(), 3)
        return topNetworks.map { item -> mapOf("network" to item.network, "cpm" to item.cpm) }
    }
}
