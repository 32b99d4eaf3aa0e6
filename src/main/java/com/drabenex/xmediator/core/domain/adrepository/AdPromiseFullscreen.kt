/*
 * Serves as the load result for a cached ad. It starts with the result the factory took from the
 * collection and a placeholder loadable. getFallbackLoadable walks the collection from its head,
 * throws away interstitial and rewarded entries whose adapter is not ready, and adopts the first
 * usable entry's loadable and result. Each discarded entry goes to the optional close callback, is
 * reported as expired, is logged and is destroyed before the head is read again.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType

import com.drabenex.xmediator.core.domain.adrepository.utils.adRepoTag
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdPromiseFullscreen(
    private val cacheService: AdCollection,
    internalLoadResult: InternalLoadResult,
    private val onClosed: ((CacheableAd) -> Unit)? = null,
) : LoadableResult {

    /**
     * This stays a NoOpAdapter until getFallbackLoadable finds an entry, so reading loadable
     * before that returns the placeholder.
     */
    private var currentLoadable: Loadable = NoOpAdapter()

    private var loadResult: InternalLoadResult = internalLoadResult

    override val outcome: InternalLoadResult
        get() = loadResult

    override val loadable: Loadable
        get() = currentLoadable

    override fun getFallbackLoadable(): Loadable {
        // When no usable entry remains, the previous loadable and result are kept and returned
        // unchanged.
        findShowableResult()?.let { entry ->
            currentLoadable = entry.context.loadable
            loadResult = entry.context.waterfallResult
        }
        XMediatorLogger.debug(Category.adRepoTag) { logTag }
        return currentLoadable
    }

    override fun setLoadable(loadable: Loadable, internalLoadResult: InternalLoadResult) { }

    // Fullscreen ads that are no longer ready are closed, destroyed and skipped.
    private fun findShowableResult(): CacheableAd? {
        var ad = cacheService.peek()
        while (ad != null) {
            val type = ad.context.waterfallResult.adType
            when (type) {
                AdType.BANNER -> return ad
                AdType.APP_OPEN, AdType.NATIVE -> return ad

                AdType.INTERSTITIAL,
                AdType.REWARDED -> {
                    // An entry whose loadable does not implement Showable counts as not ready and
                    // is discarded just like an expired one.
                    val showable = ad.context.loadable as? Showable
                    if (showable != null && showable.isReady()) return ad

                    // In AdRepositoryDefault this callback invalidates the ad's placement, which
                    // schedules a close for it through the filler service.
                    onClosed?.invoke(ad)
                    DependencyContainer.cacheStateProvider.onAdExpired(type.toAdCacheType(null), ad.instance)
                    XMediatorLogger.warning(Category.adRepoTag) { describeNoLongerAvailable(type, ad) }
                    ad.context.loadable.destroy()

                    ad = cacheService.peek()
                }
            }
        }
        return null
    }

    private companion object {
        private const val logTag = "AdPromiseFullscreen calling cacheService"

        private fun describeNoLongerAvailable(type: AdType, ad: CacheableAd?) = " $type - no longer available $ad"
    }
}
