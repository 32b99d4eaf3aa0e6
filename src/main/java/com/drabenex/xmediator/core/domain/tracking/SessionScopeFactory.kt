/*
 * Builds a session snapshot of ad cache sizes, keyed by each cache type's string form. Five cache
 * types are queried in a fixed order, and the LinkedHashMap keeps that order in the report. Types
 * whose cache is empty are left out.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType

class SessionScopeFactory(private val adCacheServiceFactory: AdCacheRegistry) {
    fun buildSessionScope(): SessionScope {
        val cache = linkedMapOf<String, CacheStats>()
        addCacheStatus(AdCacheType.interstitial, cache)
        addCacheStatus(AdCacheType.rewarded, cache)
        addCacheStatus(AdCacheType.phone, cache)
        addCacheStatus(AdCacheType.tablet, cache)
        addCacheStatus(AdCacheType.mrec, cache)
        return SessionScope(
            adRepositoryReport = AdRepositoryReport(
                cacheStatus = cache
            )
        )
    }

    private fun addCacheStatus(
        adCacheType: AdCacheType,
        cache: LinkedHashMap<String, CacheStats>
    ) {
        // Any size not above zero drops the type; for example, interstitial size 3 and rewarded
        // size 0 give a one-entry map holding CacheStats(3) under the interstitial key.
        adCacheServiceFactory.getCache(adCacheType).size().takeIf { it > 0 }?.let {
            cache[adCacheType.toString()] = CacheStats(it)
        }
    }
}
