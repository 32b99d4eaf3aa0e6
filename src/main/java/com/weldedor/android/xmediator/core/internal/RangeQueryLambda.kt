/*
 * Suspending callable that queries the source's config repository between the fixed start and end
 * values.
 */
package com.weldedor.android.xmediator.core.internal

internal class RangeQueryLambda(private val source: ProviderH, private val rangeStart: Long, private val rangeEnd: Long) {
    suspend operator fun invoke() = source.configRepository.queryRange(rangeStart, rangeEnd)
}
