/*
 * Loads a fullscreen ad for one placement from one of three sources and returns an Either of
 * WaterfallError or a ShowableAd wrapping the loaded result. loadAd asks the AdCache first and
 * falls back to loadFromBuffer only when the cache reports NoAdRepositoryError. loadFromBuffer
 * goes through the legacy service from the factory, passing the constructor's placement, uuid,
 * activity and buffering flags. fetchWaterfall calls the AdFetcher directly and skips both the
 * cache and the buffer.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.AdFetcher
import com.drabenex.xmediator.core.domain.adrepository.AdCache
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.buffer.LegacyAdLoaderServiceFactory
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.toPair
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityTracker
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import java.lang.ref.WeakReference

internal class FullscreenAdLoader(
    val placementId: String,
    val uuid: String,
    val adType: AdType,
    val activityWeakReference: WeakReference<Activity>,
    val allowBuffering: Boolean,
    val forceRefresh: Boolean,
    val adLoaderServiceLegacyFactory: LegacyAdLoaderServiceFactory,
    val adRepositoryService: AdCache,
    val adProviderService: AdFetcher
) {
    suspend fun fetchWaterfall(
        customProperties: CustomProperties
    ): Either<WaterfallError, ShowableAd> {
        // Errors are passed through unchanged, and a success is wrapped in ShowableAd, so every
        // path gives callers the same result type.
        return when (val result = adProviderService.fetchAd(AdLoadData(placementId, customProperties))) {
            is Either.Error -> result.error.error()
            is Either.Success -> ShowableAd(result.value).success()
        }
    }

    suspend fun loadFromBuffer(
        customProperties: CustomProperties,
        tracking: AdOpportunityTracker?
    ): Either<WaterfallError, ShowableAd> {
        // The legacy service is reached through the factory's lazyContext on each call. The
        // tracker may be null and is handed over as is.
        val result = adLoaderServiceLegacyFactory.lazyContext.value.requestAd(
            placementId,
            uuid,
            adType,
            activityWeakReference,
            customProperties,
            tracking,
            allowBuffering,
            forceRefresh
        )
        // The buffer's Either is mapped the same way as in fetchWaterfall.
        return when (result) {
            is Either.Error -> result.error.error()
            is Either.Success -> ShowableAd(result.value).success()
        }
    }

    suspend fun loadAd(
        customProperties: CustomProperties,
        tracking: AdOpportunityTracker?
    ): Either<WaterfallError, ShowableAd> {
        val result: Either<WaterfallError, ShowableAd> =
            when (val either = adRepositoryService.fetchAd(AdLoadData(placementId, customProperties))) {
                is Either.Error -> either.error.error()
                is Either.Success -> ShowableAd(either.value).success()
            }
        // Falls back to loading through the buffer when the repository has no ad for this placement
        return if (result.toPair.second == WaterfallError.NoAdRepositoryError) {
            loadFromBuffer(customProperties, tracking)
        } else {
            // A success, or any error other than NoAdRepositoryError, is returned without trying
            // the buffer.
            result
        }
    }
}
