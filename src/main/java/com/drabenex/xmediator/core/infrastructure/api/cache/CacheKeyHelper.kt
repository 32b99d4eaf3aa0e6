/*
 * Keeps an in-memory, per-placement cache of waterfall responses that expire after a per-placement
 * ttl, measured against timeProvider.uptime(). Two concurrent maps are keyed by placement id: ttls
 * decides whether a placement is cacheable at all, and waterfalls holds each response with the
 * uptime at which it was stored. putTtl must run before putWaterfall for a response to be kept,
 * and getWaterfall returns null until both maps hold an entry. Expired responses are dropped
 * lazily on read, while their ttl stays.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

class CacheKeyHelper(
    private val timeProvider: TimeProvider = UptimeClock(),
) {

    companion object {
        fun clearingCacheMessage(): String = "Clearing cache repository"
        fun cacheEmptyMessage(placementId: String): String = "Cache empty for placement $placementId"
        fun cacheEmptyForPlacementMessage(placementId: String): String = "Cache empty for placement $placementId"
        fun returningCachedResponseMessage(placementId: String): String = "Returning cached response for placement $placementId"
        fun removingCacheMessage(placementId: String): String = "Removing cache for placement $placementId because ttl is null"
        fun savingResponseMessage(placementId: String): String = "Saving response for placement $placementId"
        fun savingTtlMessage(ttl: Long?, placementId: String): String = "Saving ttl $ttl for placement $placementId"
        fun cacheExpiredMessage(placementId: String, age: Long, ttl: Long): String = "Cache expired for placement $placementId $age >= $ttl"
    }

    /**
     * Holds the response and its storage uptime for each placement; entries go away on expiry, on
     * a null ttl, or on clear.
     */
    private val waterfalls = ConcurrentHashMap<String, WaterfallResponseDTOCacheable>()
    private val ttls = ConcurrentHashMap<String, Long>()

    fun getWaterfall(placementId: String): WaterfallResponse? {
        val ttl = ttls[placementId]
        return if (ttl != null) {
            val cached = waterfalls[placementId]
            if (cached == null) {
                XMediatorLogger.debug(CacheLog.TAG) { cacheEmptyMessage(placementId) }
                null
            } else {
                // Example: stored at uptime 1000 with ttl 500, a read at 1499 gives age 499 and
                // returns the response. A read at 1500 gives age 500, which counts as expired and
                // removes it. The ttl entry is kept, so a later putWaterfall can fill the slot
                // again.
                val age = timeProvider.uptime() - cached.timestamp
                if (age >= ttl) {
                    XMediatorLogger.debug(CacheLog.TAG) { cacheExpiredMessage(placementId, age, ttl) }
                    waterfalls.remove(placementId)
                    null
                } else {
                    XMediatorLogger.debug(CacheLog.TAG) { returningCachedResponseMessage(placementId) }
                    waterfalls[placementId]?.waterfall
                }
            }
        } else {
            XMediatorLogger.debug(CacheLog.TAG) { cacheEmptyForPlacementMessage(placementId) }
            null
        }
    }

    /**
     * Ignored unless this same instance already holds a ttl for the placement; an existing entry
     * is replaced and its timestamp reset.
     */
    fun putWaterfall(placementId: String, waterfall: WaterfallResponse) {
        if (ttls[placementId] != null) {
            XMediatorLogger.debug(CacheLog.TAG) { savingResponseMessage(placementId) }
            waterfalls[placementId] = WaterfallResponseDTOCacheable(waterfall = waterfall, timestamp = timeProvider.uptime())
        }
    }

    /**
     * A null ttl drops both the ttl and any stored response, so the placement stops being cached;
     * a null ttl for an unknown placement does nothing.
     */
    fun putTtl(placementId: String, ttl: Long?) {
        if (ttl != null) {
            XMediatorLogger.debug(CacheLog.TAG) { savingTtlMessage(ttl, placementId) }
            ttls[placementId] = ttl
        } else if (ttls.containsKey(placementId)) {
            XMediatorLogger.debug(CacheLog.TAG) { removingCacheMessage(placementId) }
            waterfalls.remove(placementId)
            ttls.remove(placementId)
        }
    }

    fun clear() {
        XMediatorLogger.debug(CacheLog.TAG) { clearingCacheMessage() }
        waterfalls.clear()
        ttls.clear()
    }

    data class WaterfallResponseDTOCacheable(val waterfall: WaterfallResponse, val timestamp: Long)
}
