/*
 * Serves a CDN configuration entry through a tiered lookup: the memory source, then the disk
 * source, then up to four remote URLs tried in order. An entry counts as fresh while the time
 * since its savedAt is below its ttl. A fresh disk entry is handed to memory, and a newly fetched
 * one goes to both. A mutex serialises the slow path so concurrent callers that miss memory wait
 * and then reuse what the first caller stored.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ConfigRepository2(
    private val cdnService: ConfigApi2,
    private val appId: String,
    private val processor: WaterfallFactory2,
    private val memoryCache: SuspendDataSource,
    private val diskCache: SuspendDataSource,
    private val clock: Clock,
) {
    /**
     * Guards the disk and network path; only the first memory check runs without it.
     */
    private val mutex = Mutex()
    private val mapper = AdMobClassFilter()

    /**
     * Returns the configuration for the given ad type from the CDN configuration,
     * marked as coming from the CDN, or null if there is none.
     */
    suspend fun findAdConfig(adType: String): RequestConfig? {
        XMediatorLogger.info(CdnLogTags.tag) { "Find configuration for adType: $adType" }
        return loadConfig()?.configuration?.get(adType)?.copy(source = "cdn")
    }

    suspend fun loadConfigValue(): InitConfig? {
        XMediatorLogger.info(CdnLogTags.tag) { "Find configuration for init" }
        return loadConfig()?.init
    }

    /**
     * Returns fresh memory, fresh disk, a new remote entry, or the expired disk entry when every
     * remote fails. Example: savedAt 1000 ms, now 4000 ms and ttl 5 s gives an age of 3 s, which
     * is below the ttl, so the entry is served.
     */
    suspend fun loadConfig(): CdnFallbackConfigCacheEntry? {
        val memCacheEntry = memoryCache.fetch()
        if (memCacheEntry != null &&
            (clock.now() - memCacheEntry.savedAt).toDuration(DurationUnit.MILLISECONDS) < memCacheEntry.ttl
        ) {
            XMediatorLogger.debug(CdnLogTags.tag) { "Returning memory cached configuration" }
            return memCacheEntry
        }

        return mutex.withLock {
            // Checks again after taking the lock, since another caller may have filled memory
            // while this one waited; without it every waiter would refetch.
            val secondCheckMemCache = memoryCache.fetch()
            if (secondCheckMemCache != null &&
                (clock.now() - secondCheckMemCache.savedAt).toDuration(DurationUnit.MILLISECONDS) < secondCheckMemCache.ttl
            ) {
                XMediatorLogger.debug(CdnLogTags.tag) { "Returning memory cached configuration" }
                // withLock is inline, so this return leaves loadConfig directly, and the lock is
                // still released.
                return secondCheckMemCache
            }

            val memDiskEntry = diskCache.fetch()
            if (memDiskEntry != null &&
                (clock.now() - memDiskEntry.savedAt).toDuration(DurationUnit.MILLISECONDS) < memDiskEntry.ttl
            ) {
                memoryCache.fetchWith(memDiskEntry)
                XMediatorLogger.debug(CdnLogTags.tag) { "Returning disk cached configuration" }
                return memDiskEntry
            }

            val config = fetchFromCdnSources()
            if (config == null) {
                // The disk entry here may be expired; it is returned unchanged and not written to
                // memory, so the next call takes the locked path again.
                if (memDiskEntry != null) {
                    XMediatorLogger.debug(CdnLogTags.tag) { "CDN refresh failed, serving stale cached configuration" }
                }
                return memDiskEntry
            }

            memoryCache.fetchWith(config)
            diskCache.fetchWith(config)
            XMediatorLogger.debug(CdnLogTags.tag) { "Returning newly cached configuration" }

            config
        }
    }

    private suspend fun fetchFromCdnSources(): CdnFallbackConfigCacheEntry? {
        val uris = arrayOf(
            "https://config-primary.example/$appId/android/config.json",
            "https://config-secondary.example/$appId/android/config.json",
            "https://config-tertiary.example/$appId/android/config.json",
            "https://config-quaternary.example/$appId/android/config.json",
        )

        // The first non-null result wins; later URLs are not contacted.
        uris.forEach {
            val config = fetchFromCdn(it)
            if (config != null) return config
        }

        return null.also {
            XMediatorLogger.info(CdnLogTags.tag) { "All CDN fallback sources failed" }
        }
    }

    private suspend fun fetchFromCdn(configUri: String): CdnFallbackConfigCacheEntry? {
        return try {
            XMediatorLogger.info(CdnLogTags.tag) { "Requesting CDN fallback from: $configUri" }
            val cdnResponse = cdnService.fetchConfig(configUri)

            // A non-successful status yields null, so the caller moves on to the next URL.
            if (!cdnResponse.isSuccessful) {
                XMediatorLogger.debug(CdnLogTags.tag) { "CDN fallback failed with code: ${cdnResponse.code()}" }
                return null
            }

            val configuration = cdnResponse.body() ?: return null
            val requestConfig = configuration.request.mapValues { mapper.withoutAdMobClasses(it.value) }
            val initConfig = configuration.init?.let(mapper::withoutAdMobEntries)

            // pre-build the waterfalls
            requestConfig.values.forEach { processor.buildWaterfall(it, PlacementWithSegment("")) }

            CdnFallbackConfigCacheEntry(
                init = initConfig,
                configuration = requestConfig,
                savedAt = clock.now(),
                ttl = configuration.ttl.toDuration(DurationUnit.SECONDS),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            XMediatorLogger.error(CdnLogTags.tag) { "CDN fallback request failed: $e" }
            XMediatorLogger.debug(CdnLogTags.tag) { "exception: $e" }
            null
        }
    }
}
