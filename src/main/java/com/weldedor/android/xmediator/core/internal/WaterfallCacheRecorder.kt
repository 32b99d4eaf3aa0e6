/*
 * Looks up a waterfall configuration for one placement and times the lookup. It keeps a short
 * latency history for each placement and turns the outcome into an Either of ApiError or
 * ConfigurationDto.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import java.util.concurrent.ConcurrentLinkedQueue

internal class WaterfallCacheRecorder(
    private val fetcher: PostbidWaterfallRunner,
    private val request: ListPair,
    private val parameters: Map<String, String>,
    private val options: AdLifecycleKey) {

        private var startTime = 0L

        suspend operator fun invoke(): Either<ApiError, ConfigurationDto> {
            val key = fetcher.settings.createRequest(options, request, fetcher.customProperties, parameters)
            // Only the find call is timed, not the key building, and the latency is recorded for
            // both errors and successes.
            startTime = fetcher.instanceCache.now()
            val result = fetcher.waterfallConfig.find(key)
            val duration = fetcher.instanceCache.now() - startTime
            // Keeps only the last 10 latencies per placement
            (fetcher.cacheManager as NetworkReadyTracker)
                .cache
                .latenciesByPlacement.getOrPut(fetcher.placementId) { ConcurrentLinkedQueue() }
                .apply {
                    offer(duration)
                    // The entry is offered first and the queue trimmed after: an 11th entry raises
                    // the size to 11, and poll then drops the oldest, leaving 10.
                    if (size > 10) poll()
                }
            return when (result) {
                is Either.Error -> {
                    // The error must be an HttpError; any other type makes this cast throw
                    // ClassCastException.
                    val error = result.error as HttpError
                    ApiError(error).error()
                }

                is Either.Success -> {
                    val waterfall = result.value
                    waterfall.success()
                }
            }
        }
    }
