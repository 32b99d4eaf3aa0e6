/*
 * Runs the owner's repeat while holding its secondary runner's semaphore; that runner must be a
 * SemaphoreLock or the cast throws.
 */
package com.weldedor.android.xmediator.core.internal

internal class EventLauncherLambda(
    private val owner: AdRepositoryFillerServiceDefault
) {
    suspend operator fun invoke() {
        (owner.secondaryRunner as SemaphoreLock).withSemaphore("") { owner.repeat() }
    }
}
