/*
 * Suspends until awaitReady finishes, then runs an AdDismissNotifier with the enabled flag on the
 * owner's dispatcher context.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.withContext

internal class DelayedStartCoroutine(
    private val owner: IafFullscreenLoadable,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        awaitReady()
        withContext(owner.dispatchers.context.value) { AdDismissNotifier(owner, enabled).invoke() }
    }
}
