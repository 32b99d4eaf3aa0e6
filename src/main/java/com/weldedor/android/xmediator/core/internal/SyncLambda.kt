/*
 * Suspending callable that casts the source to ProviderC and calls releaseLoadable.
 */
package com.weldedor.android.xmediator.core.internal

internal class SyncLambda(private val source: ServiceMarker) {
    suspend operator fun invoke() {
        (source as ProviderC).releaseLoadable()
    }
}
