/*
 * Suspend function object that, run in a coroutine scope, collects the owner's callback flow
 * through a FlowValueHandler wrapped in h0_2.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.h0_2
import kotlinx.coroutines.flow.internal.n_2

internal class FlowCollectLambda(
    private val owner: ProviderG,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val collector = FlowValueHandler(owner, null)
        owner.callback.flow.collect(h0_2(collector, n_2.a))
    }
}
