package com.weldedor.android.xmediator.core.internal

private suspend fun MemorySampler.trimMemoryLambda(
    level: Int,
    info: TrimInfo,
) {
    // Records one sample tagged with the trim phase, level and info.
    captureSample(RefreshPhase.TRIM_MEMORY, level, info)
}

/**
 * A sample that a memory callback asked for, in the run (generation) it was asked in.
 */
internal class CaptureSampleCoroutine(
    private val sampler: MemorySampler,
    private val generation: Int,
    private val info: TrimInfo,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = sampler.trimMemoryLambda(generation, info)
}
