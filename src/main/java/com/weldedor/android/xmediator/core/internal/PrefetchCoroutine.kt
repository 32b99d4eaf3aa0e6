/*
 * Runs one SuspendRefreshStep for the request under the owner's serialRunner, which must be a
 * SemaphoreLock or the cast throws.
 */
package com.weldedor.android.xmediator.core.internal

internal class PrefetchCoroutine(
    private val owner: AdRepositoryFillerServiceDefault,
    private val request: PlacementInstanceSummary,
) {
    suspend operator fun invoke() {
        val lock = (owner.serialRunner as SemaphoreLock)
        lock.withSemaphore("", SuspendRefreshStep(owner, request))
    }
}
