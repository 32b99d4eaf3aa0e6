/*
 * Suspend callable that asks the owner's source repository to refresh and suspends until refresh
 * returns.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

internal class ScopeLaunchLambda(
    private val owner: SnapshotUpdater,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.sourceRepo.refresh()
    }
}
