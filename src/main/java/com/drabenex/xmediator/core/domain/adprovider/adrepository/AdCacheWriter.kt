/*
 * Stores each CacheableAd delivered through ResultListener.onResult in the injected AdCollection,
 * then writes one info log line saying whether the collection accepted it.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adrepository.AdCollection
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adrepository.utils.adRepoTag
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class AdCacheWriter(
    private val adCacheService: AdCollection,
) : ResultListener {

    override fun onResult(cacheableAd: CacheableAd) {
        // The Boolean from add is used only for the log line; a rejected ad is not retried or
        // reported in any other way.
        val added = adCacheService.add(cacheableAd)
        XMediatorLogger.info(Category.adRepoTag) { buildLogMessage(cacheableAd, added) }
    }

    companion object {
        /**
         * Callable without a writer instance. The prefix is the waterfall result's ad type
         * converted by toAdCacheType with a null size, followed by the add outcome and the ad's
         * string form.
         */
        fun buildLogMessage(result: CacheableAd, added: Boolean): String =
            "${result.context.waterfallResult.adType.toAdCacheType(null)} Added instance on cache: $added, instance = $result"
    }
}
