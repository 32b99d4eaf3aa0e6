package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

/**
 * The sampler's loop of one run (its generation).
 */
internal class SamplingLoopCoroutine(
    private val sampler: MemorySampler,
    private val generation: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = PeriodicRefreshLoop(sampler, generation).run(scope)
}
