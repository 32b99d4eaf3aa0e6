/*
 * Answers ad requests for one cache type by waiting until the collection reports a newly added ad,
 * then returning a result built by the promise factory. fetchAd rejects unknown placements and
 * records the request with the cache state provider. It then registers a one-shot observer on the
 * collection and schedules a fill for the placement, and the observer's callback resumes the
 * suspended call. invalidate schedules a close the same way, and fullscreen results call it for
 * ads that are no longer ready.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.utils.logDebug
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlinx.coroutines.CoroutineScope

internal class AdRepositoryDefault(
    coroutineDispatchers: AppDispatchers,
    private val cacheService: AdCollection,
    private val adRepositoryFillerService: AdRepositoryFillerServiceDefault,
    private val adPromiseFactory: AdPromiseFactory,
    private val adRepositoryValidator: AdRepositoryValidator,
    private val adCacheType: AdCacheType,
): AdCache {

    private val logTag = "$adCacheType(adRepository)"
    /**
     * The SupervisorJob keeps one failed child from cancelling the others, and this scope's
     * context is what fetchAd passes to wrapCallback.
     */
    private val scope = CoroutineScope(kotlinx.coroutines.SupervisorJob() + coroutineDispatchers.io)

    /**
     * The observer reacts to the first added ad and unregisters itself before it invokes the
     * callback.
     */
    private class AdRepositoryCacheObserver(
        private val adCacheService: AdCollection,
        private val adPromiseFactory: AdPromiseFactory,
        private val onClosed: (CacheableAd) -> Unit,
        private val callback: (result: LoadableResult?) -> Unit
    ) : AdCollection.AdCollectionListener {

        override fun onAdAdded(added: AdInstance) {
            logDebug("") {
                "onAdded: cache hit with $added"
            }
            adCacheService.removeListener(this)

            // The promise comes from the collection's current entry, which need not be the added
            // instance; a null promise becomes a CacheError.
            callback(adPromiseFactory.createPromise(onClosed))
        }

        override fun toString(): String {
            return "AdRepositoryCacheObserver"
        }
    }

    override fun handleEvent(adTypeConfig: AdTypeConfig) = adRepositoryFillerService.start(adTypeConfig)

    override fun invalidate(placementId: String) {
        logDebug(logTag) { onCloseMessage(placementId) }
        adRepositoryFillerService.semaphoreAction(CloseAdLambda(adRepositoryFillerService, placementId))
    }

    override suspend fun fetchAd(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult> {
        // An unknown placement fails at once, without registering an observer or reporting
        // anything to the cache state provider.
        if (!adRepositoryValidator.containsPlacement(adLoadData.placementId)) {
            logDebug(logTag) { noAdRepositoryErrorMessage(adLoadData) }
            return error(WaterfallError.NoAdRepositoryError)
        }
        // deferred is true only when the collection holds no ads at request time, so with two
        // cached ads it is false; the returned value is passed back on resolution.
        val requestedAt = DependencyContainer.cacheStateProvider.onAdRequested(adCacheType, deferred = cacheService.size() == 0)
        // Suspends until the observer's callback resumes the continuation; the observer is
        // unregistered however the wait ends, so a cancelled call leaves none behind.
        var observer: AdCollection.AdCollectionListener? = null
        // The also block runs only when the wait yields a value; if the wait throws, for example
        // on cancellation, the request is never marked resolved.
        return try {
            wrapCallback(scope.coroutineContext) { continuation ->
                observer = registerAndFill(adLoadData, continuation)
            }
        } finally {
            observer?.let { cacheService.removeListener(it) }
        }.also { DependencyContainer.cacheStateProvider.onAdRequestResolved(adCacheType, requestedAt) }
    }

    private fun registerAndFill(
        adLoadData: AdLoadData,
        continuation: SafeContinuation<Either<WaterfallError, LoadableResult>>
    ): AdCollection.AdCollectionListener {
        logDebug(logTag) { getAdMessage(adLoadData) }
        val observer = AdRepositoryCacheObserver(
            cacheService,
            adPromiseFactory,
            { invalidate(it.instance.placementId) },
            { continuation.resumeWithLoadable(it) }
        )
        // The listener is added before the fill is scheduled, so an ad added by that fill cannot
        // go unseen.
        cacheService.addListener(observer)
        adRepositoryFillerService.semaphoreAction(FillAdLambda(adRepositoryFillerService, adLoadData.placementId))
        return observer
    }

    /**
     * A null result, which the factory returns when the collection had no current entry, resumes
     * the call with CacheError.
     */
    private fun SafeContinuation<Either<WaterfallError, LoadableResult>>.resumeWithLoadable(result: LoadableResult?) {
        if (result != null) {
            resume(success(result))
        } else {
            resume(error(WaterfallError.CacheError))
        }
    }

    private companion object {
        private fun noAdRepositoryErrorMessage(adLoadData: AdLoadData) = "No ad repository Error: ${adLoadData.placementId}"
        private fun getAdMessage(adLoadData: AdLoadData) = "getAd: $adLoadData"
        private fun onCloseMessage(placementId: String) = "#onClose $placementId"
    }
}
