package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.utils.adRepoTag
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CachedAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * outcome starts as the constructor's load result. It changes only when fallbackLoadable finds a
 * usable cached entry.
 */
internal class AdPromiseFullscreen(
    private val cacheService: AdCollection,
    internalLoadResult: InternalLoadResult,
    private val onClosed: ((CachedAd) -> Unit)? = null,
) : LoadableResult {

    /**
     * currentLoadable is a NoOpAdapter placeholder until fallbackLoadable picks a real adapter.
     */
    private var loadable: Loadable = NoOpAdapter()

    private var loadResult: InternalLoadResult = internalLoadResult

    override val outcome: InternalLoadResult
        get() = loadResult

    override val currentLoadable: Loadable
        get() = loadable

    override val fallbackLoadable: Loadable
        get() {
            // Every read rescans the cache. If nothing usable is found, the previous loadable and
            // loadResult stay in place.
            findShowableResult()?.let { entry ->
                entry.loadable?.let {
                    loadable = it.adapter
                    loadResult = it.loadResult
                }
            }
            XMediatorLogger.debug(Category.adRepoTag) { logTag }
            return loadable
        }

    override fun setLoadable(adapter: Loadable, loadResult: InternalLoadResult) { }

    // Fullscreen ads that are no longer ready are closed, destroyed and skipped.
    private fun findShowableResult(): CachedAd? {
        var ad = cacheService.peek()
        while (ad != null) {
            val type = ad.loadable.loadResult.adType
            when (type) {
                // Banners are returned without any readiness check.
                AdType.BANNER -> return ad

                AdType.INTERSTITIAL,
                AdType.REWARDED -> {
                    // An adapter that is not Showable counts as not ready and is discarded, like
                    // an expired one.
                    val showable = ad.loadable.adapter as? Showable
                    if (showable != null && showable.isReady()) return ad

                    // onClosed runs before destroy, so the listener receives the entry while its
                    // adapter is still intact.
                    onClosed?.invoke(ad)
                    XMediatorLogger.warning(Category.adRepoTag) { describeNoLongerAvailable(type, ad) }
                    ad.loadable.adapter.destroy()

                    // The cache is peeked again only after onClosed and destroy have run on the
                    // rejected entry.
                    ad = cacheService.peek()
                }
            }
        }
        return null
    }

    private companion object {
        private const val logTag = "AdPromiseFullscreen calling cacheService"

        private fun describeNoLongerAvailable(type: AdType, ad: CachedAd?) = " $type - no longer available $ad"
    }
}
