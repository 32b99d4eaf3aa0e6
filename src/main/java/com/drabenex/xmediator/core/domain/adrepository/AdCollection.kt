package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd

interface AdCollection {

    fun size(): Int

    /**
     * Both peek and getCurrent may return null; callers must check before use.
     */
    fun peek(): CacheableAd?

    fun getCurrent(): CacheableAd.ResultItem?

    fun getAds(): ArrayList<CacheableAd.ResultItem>

    fun add(cacheableAd: CacheableAd): Boolean

    fun addListener(observer: AdCollectionListener)

    fun removeListener(observer: AdCollectionListener)

    /**
     * Listeners receive an AdInstance, not the CacheableAd passed to add.
     */
    interface AdCollectionListener {

        fun onAdAdded(instance: AdInstance) = Unit

        fun onAdRemoved(instance: AdInstance) = Unit

        fun onAdsRemoved(removed: ArrayList<CacheableAd>) = Unit
    }
}
