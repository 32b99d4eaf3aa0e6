/*
 * Wraps the collection's current entry in a result object for the caller, choosing the wrapper by
 * the cache type fixed at construction. Banner caches get a CacheLoadableResult and fullscreen
 * caches get an AdPromiseFullscreen that carries the close callback. An empty collection yields
 * null, which the repository observer turns into a CacheError.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.utils.logDebug
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult

internal class AdPromiseFactory(
    private val cacheService: AdCollection,
    private val adCacheType: AdCacheType,
) {

    /**
     * The close callback is dropped for banner caches, because only the fullscreen wrapper takes
     * one.
     */
    fun createPromise(onClosed: (CacheableAd) -> Unit): LoadableResult? =
        when (adCacheType) {
            is AdCacheType.BannerCacheType -> createPromise()
            is AdCacheType.FullscreenCacheType -> createFullscreenPromise(onClosed)
        }

    fun createPromise(): CacheLoadableResult? {
        val current = cacheService.getCurrent()
        logDebug("") { cacheHitLogMessage(current) }
        return current?.let { entry ->
            CacheLoadableResult(
                cacheService, entry.loadResult
            )
        }
    }

    fun createFullscreenPromise(onClosed: ((CacheableAd) -> Unit)? = null): AdPromiseFullscreen? {
        val current = cacheService.getCurrent()
        logDebug("") { cacheHitMessage(current) }
        // Only the entry's load result is passed on; the wrapper reads the collection again itself
        // when asked for a fallback.
        return current?.let { entry ->
            AdPromiseFullscreen(
                cacheService, entry.loadResult, onClosed
            )
        }
    }

    private companion object {
        private fun cacheHitMessage(entry: CacheableAd.ResultItem?) =
            "onCacheChange: cache hit with ${entry?.loadResult?.successInstance?.information}"
        private fun cacheHitLogMessage(entry: CacheableAd.ResultItem?) =
            "onCacheChange: cache hit with ${entry?.loadResult?.successInstance?.information}"
    }
}
