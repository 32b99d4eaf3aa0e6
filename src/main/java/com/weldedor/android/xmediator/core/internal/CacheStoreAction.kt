/*
 * Fills the owner's cache entry for one key with its loaded history.
 */
package com.weldedor.android.xmediator.core.internal

internal class CacheStoreAction(
    private val owner: PlacementGroupRepository,
    private val key: String,
) {
    suspend fun run() {
        owner.cache[key] = owner.loadHistory(key)
    }
}
