/*
 * Suspending callable that, when launched in a coroutine, runs its owner's transformer transform
 * step.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

internal class AwaitInitLambda(private val owner: AdRequestProcessor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.transformer.transform()
    }
}
