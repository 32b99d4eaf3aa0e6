/*
 * Fetches the first waterfall configuration for an ad lifecycle through the loader's repository.
 * It follows the same steps as fetchNextWaterfall, except that the request is built from the
 * lifecycle instead of a previous load result and phase.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult

internal suspend fun WaterfallLoader.fetchWaterfallConfigurations(
    bidResult: PrebidResult,
    customProperties: Map<String, Any>,
    adLifecycle: AdLifecycle
): Either<WaterfallError, WaterfallResult> {
    // this.customProperties are the loader's own properties, while the parameter of the same name
    // holds this call's, and both go to the factory.
    val request =
        waterfallRequestFactory.create(
            adLifecycle,
            bidResult,
            this.customProperties,
            customProperties
        )
    // The elapsed time covers only repository.load and is recorded for both outcomes before the
    // result is mapped.
    val startFetchTime = timeProvider.now()
    val result = repository.load(request)
    val fetchTime = timeProvider.now() - startFetchTime
    statsRepository.recordFetchTime(fetchTime)
    return when (result) {
        is Either.Error -> WaterfallError.RequestError(httpError = result.error).error()
        is Either.Success -> result.value.success()
    }
}
