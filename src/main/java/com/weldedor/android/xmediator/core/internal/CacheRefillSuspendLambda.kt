package com.weldedor.android.xmediator.core.internal

// Marks the entry's placement as ready, then asks the repository to fill the cache again.
internal fun placementReadyTask(
    repository: AdRepository,
    entry: AdCacheEntry,
): suspend () -> Unit = {
    repository.placementProvider.onPlacementReady(entry.placement.id)
    repository.requestFill()
}
