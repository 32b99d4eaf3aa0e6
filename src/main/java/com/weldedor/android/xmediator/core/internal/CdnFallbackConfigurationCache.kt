/*
 * Keeps one CDN fallback configuration entry as JSON in a preferences DataStore, under a key that
 * embeds cacheKey, so instances built with different cacheKeys never overwrite each other.
 * fetchWith turns the entry into a DTO with the TTL in whole seconds, serializes it with Gson and
 * writes it in one edit. fetch reads the stored string, deserializes it and rebuilds the entry
 * with a Duration TTL. Read failures are logged and yield null, and write failures are logged and
 * swallowed.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

internal class CdnFallbackConfigurationCache(
    private val storage: DataStoreHolder,
    cacheKey: String
) : SuspendDataSource<CdnFallbackConfigCacheEntry> {
    private val gson = Gson()


    /**
     * Fetches the CDN fallback configuration from cache.
     * @return The cached CdnFallbackConfigCacheEntry or null if cache is empty.
     */
    override suspend fun fetch(): CdnFallbackConfigCacheEntry? {
        // first() takes the value stored at call time once instead of observing later changes.
        val jsonString = storage.dataFlow.map { it[cacheKeyPreference] }.first()

        return jsonString?.let {
            try {
                val cachedDto = gson.fromJson(it, CdnFallbackCacheEntryDto::class.java)


                // Gson can leave fields null when they are missing from the JSON, so an entry
                // lacking init, savedAt or ttl is reported as null, the same as an empty cache.
                val init = cachedDto.init ?: return null
                val savedAt = cachedDto.savedAt ?: return null
                val ttl = cachedDto.ttl ?: return null


                //Reconstructs CdnFallbackConfigCacheEntry using the deserialized DTO.
                CdnFallbackConfigCacheEntry(
                    configuration = cachedDto.configuration,
                    init = init,
                    savedAt = savedAt,
                    ttl = ttl.seconds
                )

            } catch (exception: Exception) {
                XMediatorLogger.error(Category.cdnFallback) { deserializeErrorMessage() }
                XMediatorLogger.debug(Category.cdnFallback) { loadExceptionMessage(exception) }
                null
            }
        }
    }


    /**
     * Caches the fallback configuration locally using DataStore
     * @param value it's the CDN fallback configuration that saves in cache.
     */
    override suspend fun fetchWith(value: CdnFallbackConfigCacheEntry) {
        try {
            val cachedData = CdnFallbackCacheEntryDto(
                configuration = value.configuration,
                init = value.init,
                savedAt = value.savedAt,
                ttl = value.ttl.toLong(DurationUnit.SECONDS),
            )

            val jsonString = gson.toJson(cachedData)

            storage.edit { preferences ->
                preferences[cacheKeyPreference] = jsonString
            }

        } catch (exception: CancellationException) {
            // Cancellation is rethrown so the generic handler below does not hide the caller's
            // coroutine cancellation.
            throw exception
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.cdnFallback) { saveErrorMessage() }
            XMediatorLogger.debug(Category.cdnFallback) { saveExceptionMessage(exception) }
        }
    }

    private companion object {
        internal val CDN_FALLBACK_CONFIGURATION_KEY = stringPreferencesKey("cdn_fallback_configuration")
    }

    /**
     * For a cacheKey of "abc" the stored key name becomes "cdn_fallback_configuration:abc".
     */
    private val cacheKeyPreference = stringPreferencesKey("${CDN_FALLBACK_CONFIGURATION_KEY.name}:$cacheKey")

    private fun saveErrorMessage() = "An error occurred while saving CDN fallback configuration in cache"
    private fun saveExceptionMessage(ex: Exception) = "exception: $ex"

    private fun deserializeErrorMessage() = "An error occurred deserializing cached CDN fallback configuration"
    private fun loadExceptionMessage(ex: Exception) = "exception: $ex"
}
