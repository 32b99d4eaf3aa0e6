/*
 * Picks a fallback init response when called: first a disk-cached entry that is still within its
 * TTL and converts into a configuration, then a config loaded from the CDN, and otherwise null.
 * Each source is gated by its own toggle, and the disk path runs before the CDN path. An entry
 * that fails conversion is cleared from disk, so later calls skip it. clearCache wipes the disk
 * entry on request.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class InitFallbackCache(
    private val diskCache: InitDiskCache,
    private val cdnSource: ConfigRepository,
    private val clock: Clock,
    private val scope: CoroutineScope,
    private val fallbackGate: LazyScope,
) {

    /**
     * Returns null at once when the read toggle is off, without touching disk or CDN; each null or
     * failed step falls through to the next source.
     */
    suspend fun resolveInitFallback(): ResolvedInitResponse? {
        if (!XMediatorToggles.isInitFallbackReadEnabled) return null

        // An entry with no savedAt takes the expired branch. Example: savedAt 1,000 ms and now
        // 90,000 ms gives an age of 89 s, so a cacheTtl of 60 expires it, while with no cacheTtl
        // the 7-day default still serves it.
        diskCache.read()?.let { entry ->
            val savedAtMs = entry.savedAt
            // The entry is served only while its age is below the TTL (entry TTL in seconds, else the default)
            if (savedAtMs != null &&
                (clock.now() - savedAtMs).toDuration(DurationUnit.MILLISECONDS) <
                (entry.dto.cacheTtl?.toDuration(DurationUnit.SECONDS) ?: defaultTtl)
            ) {
                // A null result here means the entry was invalid and has been cleared, so control
                // goes on to the CDN check.
                serveFromDiskCache(entry)?.let { response ->
                    XMediatorLogger.info(Category.initFallback) { servedFromDiskMessage() }
                    return response
                }
            } else {
                XMediatorLogger.info(Category.initFallback) { expiredDiskCacheMessage() }
            }
        }

        // The CDN is reached when the disk entry is missing, expired or invalid; its response is
        // tagged CDN and is not written to disk here.
        if (XMediatorToggles.isCdnFallbackEnabled) {
            cdnSource.loadConfigValue()?.let { response ->
                XMediatorLogger.info(Category.initFallback) { servedFromCdnMessage() }
                return ResolvedInitResponse(dto = response, source = ConfigSource.CDN)
            }
        }

        XMediatorLogger.warning(Category.initFallback) { noFallbackMessage() }
        return null
    }

    suspend fun clearCache() {
        XMediatorLogger.info(Category.initFallback) { clearingCacheMessage() }
        diskCache.clear()
    }

    /**
     * toConfiguration is called only to check that the entry converts; its result is dropped, and
     * any exception discards the entry from disk.
     */
    private suspend fun serveFromDiskCache(entry: InitFallbackCacheEntry): ResolvedInitResponse? = try {
        entry.dto.toConfiguration(source = ConfigSource.CACHE)
        ResolvedInitResponse(dto = entry.dto, source = ConfigSource.CACHE)
    } catch (exception: Exception) {
        XMediatorLogger.warning(Category.initFallback) { invalidDiskEntryMessage() }
        XMediatorLogger.debug(Category.initFallback) { exceptionMessage(exception) }
        diskCache.clear()
        null
    }

    private companion object {
        /**
         * Used only when the cached entry carries no cacheTtl of its own.
         */
        val defaultTtl = 7.toDuration(DurationUnit.DAYS)
        
        private fun expiredDiskCacheMessage(): String =
            "Init fallback disk cache expired, continuing to CDN fallback"

        private fun servedFromDiskMessage(): String =
            "Init fallback served from disk cache"

        private fun servedFromCdnMessage(): String =
            "Init fallback served from CDN"

        private fun noFallbackMessage(): String =
            "No init fallback available"

        private fun invalidDiskEntryMessage(): String =
            "Discarding invalid init fallback disk cache entry"

        private fun clearingCacheMessage(): String =
            "Clearing init fallback cache by toggle"

        private fun exceptionMessage(exception: Exception): String =
            "exception: $exception"
    }
}
