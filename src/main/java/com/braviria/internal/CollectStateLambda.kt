/*
 * Suspending block that collects the loader controller's state flow, handing each state to a
 * PairEventCollector bound to that loader.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class CollectStateLambda(
    private val loader: AdLoader2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loader.controller.stateFlow.collect(PairEventCollector(loader))
    }
}
