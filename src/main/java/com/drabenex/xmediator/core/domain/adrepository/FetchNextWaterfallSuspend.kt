/*
 * Requests the next waterfall: builds a request from the load result, phase, prebid result and
 * both the repo's own and the caller's custom properties, then loads it through
 * waterfallRepository.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

internal suspend fun ResolveWaterfallAdRepo.fetchNextWaterfall(
    resultInput: InternalLoadResult,
    resultOptions: Phase,
    prebidConfig: PrebidResult,
    customProperties: Map<String, Any>,
): Either<WaterfallError, WaterfallResponse> {
    val request = waterfallRequestFactory.create(
        resultInput,
        resultOptions,
        prebidConfig,
        this.customProperties,
        customProperties
    )
    // The load time is added to statsRepository whether the load succeeds or fails.
    val timeStart = timeProvider.now()
    val either = waterfallRepository.load(request)
    statsRepository.addDuration(timeProvider.now() - timeStart)
    // Failures are wrapped in WaterfallError.RequestError; a successful response passes through
    // unchanged.
    return when (either) {
        is Either.Success -> success(either.value)
        is Either.Error -> error(WaterfallError.RequestError(either.error))
    }
}
