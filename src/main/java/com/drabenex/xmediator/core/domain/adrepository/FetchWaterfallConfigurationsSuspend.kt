/*
 * Requests the initial waterfall for an ad lifecycle, passing both the repo's and the caller's
 * custom properties to the request factory, timing the load into statsRepository and wrapping any
 * load failure as WaterfallError.RequestError.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

internal suspend fun ResolveWaterfallAdRepo.fetchWaterfallConfigurations(
    configInput: AdLifecycle,
    prebidConfig: PrebidResult,
    customProperties: Map<String, Any>,
): Either<WaterfallError, WaterfallResponse> {
    val request = waterfallRequestFactory.create(
        configInput,
        prebidConfig,
        this.customProperties,
        customProperties
    )
    // The duration is recorded before the result is inspected, so failed loads are timed too.
    val timeStart = timeProvider.now()
    val either = waterfallRepository.load(request)
    statsRepository.addDuration(timeProvider.now() - timeStart)
    return when (either) {
        is Either.Success -> success(either.value)
        is Either.Error -> error(WaterfallError.RequestError(either.error))
    }
}
