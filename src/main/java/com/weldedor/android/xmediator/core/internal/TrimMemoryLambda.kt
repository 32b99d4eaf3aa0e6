/*
 * Captures a memory sample tagged TRIM_MEMORY, carrying the trim level and info.
 */
package com.weldedor.android.xmediator.core.internal

private suspend fun MemorySampler.trimMemoryLambda(
    level: Int,
    info: TrimInfo,
) {
    captureSample(refreshPhase = RefreshPhase.TRIM_MEMORY, level = level, trimInfo = info)
}
