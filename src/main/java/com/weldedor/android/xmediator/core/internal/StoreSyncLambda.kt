package com.weldedor.android.xmediator.core.internal

internal class StoreSyncLambda(
    private val owner: AdWaterfallController,
    private val config: LoadFailure,
) {
    /**
     * Throws ClassCastException if pending is not a SemaphoreLock.
     */
    suspend fun run() {
        (owner.pending as SemaphoreLock).withSemaphore("", DestroyAdapterCheck(owner, config))
    }
}
