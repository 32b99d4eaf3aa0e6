/*
 * Fetches the next waterfall after a load attempt. It is an extension on WaterfallLoader and uses
 * that loader's request factory, repository, clock and stats repository. The request combines the
 * last load result and phase, the bids, the loader's own custom properties and those passed to
 * this call.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult

internal suspend fun WaterfallLoader.fetchNextWaterfall(
    bidResult: PrebidResult,
    customProperties: Map<String, Any>,
    loadResult: InternalLoadResult,
    lastLoadAttempt: Phase
): Either<WaterfallError, WaterfallResult> {
    val request =
        waterfallRequestFactory.create(
            loadResult,
            lastLoadAttempt,
            bidResult,
            this.customProperties,
            customProperties
        )
    // Only the repository call is timed, and the elapsed time is recorded whether the load
    // succeeds or fails.
    val startFetchTime = timeProvider.now()
    val result = repository.load(request)
    val fetchTime = timeProvider.now() - startFetchTime
    statsRepository.recordFetchTime(fetchTime)
    // A repository error is wrapped in a RequestError that carries it, while a success passes the
    // WaterfallResult through unchanged.
    return when (result) {
        is Either.Error -> WaterfallError.RequestError(httpError = result.error).error()
        is Either.Success -> result.value.success()
    }
}
