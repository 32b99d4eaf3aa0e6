/*
 * AdRepository serves ad requests by suspending the caller until the cache reports a newly added
 * ad, with AdRepositoryFillerServiceDefault doing the actual loading. load starts the filler for
 * an ad type. getAd registers a one-shot AdRepositoryCacheObserver on the AdCollection and then
 * launches fillPlacement on its own IO scope. When the cache adds an ad, the observer detaches
 * itself and resumes the caller with a promise from AdPromiseFactory. Closing that promise routes
 * back through close to the filler.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adrepository.AdCacheListeners
import com.drabenex.xmediator.core.domain.adrepository.AdCollection
import com.drabenex.xmediator.core.domain.adrepository.AdPromiseFactory
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.utils.logDebug
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdRepository(
    coroutineDispatchers: AppDispatchers,
    private val cacheService: AdCollection,
    private val adRepositoryFillerService: AdRepositoryFillerServiceDefault,
    private val adPromiseFactory: AdPromiseFactory,
    adCacheType: AdCacheType,
) : CampaignFileUtils {
    private val cacheTypeLabel = "$adCacheType(adRepository) - refactor"
    /**
     * The SupervisorJob keeps one failed launched fill or close from cancelling the scope and
     * every other pending request.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + coroutineDispatchers.ioLazy.value
    )

    override suspend fun load(adTypeConfig: AdTypeConfig) {
        adRepositoryFillerService.start(adTypeConfig)
    }

    // Waits for the cache to report an added ad, then asks the filler to fill the placement.
    override suspend fun getAd(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult> {
        // This is declared outside wrapCallback so the finally block can detach the observer after
        // a resume, a throw or a cancellation. It stays null if setup failed before registration.
        var registeredObserver: AdRepositoryCacheObserver? = null
        return try { wrapCallback(scope.coroutineContext) { continuation ->
            logDebug(cacheTypeLabel) { "getAd: $adLoadData" }
            val cacheObserver = AdRepositoryCacheObserver(
                adCacheService = cacheService,
                adPromiseFactory = adPromiseFactory,
                onClosed = { result -> scope.launch { close(result.ad.adId) } },
                callback = { promise ->
                    continuation.resume(promise?.let { success(it) } ?: error(WaterfallError.CacheError))
                }
            )
            // The observer is registered before the fill is launched, so an ad added by that fill
            // cannot arrive unobserved.
            cacheService.addListener(cacheObserver)
            registeredObserver = cacheObserver
            scope.launch {
                adRepositoryFillerService.fillPlacement(adLoadData.placementId)
            }
        } } finally {
            // This removal can repeat the observer's own self-removal after a cache hit.
            registeredObserver?.let { cacheService.removeListener(it) }
        }
    }

    override suspend fun close(adId: String) {
        logDebug(cacheTypeLabel) { "#onClose $adId" }
        adRepositoryFillerService.close(adId)
    }

    inner class AdRepositoryCacheObserver(
        private val adCacheService: AdCollection,
        private val adPromiseFactory: AdPromiseFactory,
        private val onClosed: (AdLoadResult) -> Unit,
        private val callback: (LoadableResult?) -> Unit,
    ) : AdCacheListeners {

        override fun onAdAdded(instance: AdInstance) {
            logDebug { "onAdded: cache hit with $instance" }
            // Detaching first means the observer answers a single cache addition only.
            adCacheService.removeListener(this)
            callback(adPromiseFactory.createAdPromise(onClosed))
        }

        override fun toString(): String {
            return "AdRepositoryCacheObserver"
        }
    }

}
