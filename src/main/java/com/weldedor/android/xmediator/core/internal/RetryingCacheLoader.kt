package com.weldedor.android.xmediator.core.internal

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/**
 * Cache layer in front of a [WaterfallApi].
 *
 * - **Network failure fallback**: When the delegate throws an [IOException] and the connection
 *   breaker is open, loads the last saved waterfall from [WaterfallCircuitBreaker] instead of
 *   throwing.
 * - **Server error fallback**: When the server returns code 995, falls back to the cached waterfall.
 * - **Cache persistence**: On successful responses, builds the waterfall and saves it
 *   to cache for future fallback.
 *
 * When no cached waterfall exists, the fallback is an error response with code 999.
 *
 * @property delegate The next layer down the chain.
 * @property fallbackCache Persistent storage for the last successful waterfall.
 * @property waterfallFactory Builds a waterfall from a response before it is cached.
 * @property connectionMonitor Circuit breaker whose open state enables the network failure fallback.
 */
internal class RetryingCacheLoader(
    private val delegate: WaterfallApi,
    private val fallbackCache: WaterfallCircuitBreaker,
    private val waterfallFactory: WaterfallFactory2,
    private val connectionMonitor: GlobalCircuitBreaker2,
) : WaterfallApi {
    /**
     * A network failure falls back to the cache only while the breaker is open; any other failure
     * is rethrown.
     */
    override suspend fun fetchWaterfall(session: SessionInfo2, key: String, subKey: String): Response<ConfigurationDto> {
        val waterfall =
            try {
                delegate.fetchWaterfall(session, key, subKey)
            } catch (ex: IOException) {
                // The state is read under the breaker's own lock so it matches any update made at
                // the same time.
                val status = synchronized(connectionMonitor.lock) { connectionMonitor.state }
                if (status == CircuitState.Open) return loadCacheEntry(key, subKey)
                throw ex
            }

        if (waterfall.isSuccessful) {
            waterfall.body()?.let { body ->
                try {
                    // The body is built first so that one that fails to build is never saved; the
                    // built waterfall is then discarded.
                    waterfallFactory.create(body, WaterfallBuildParams("", 0, {}, null))
                    (fallbackCache.storage as WaterfallCacheStorage).save(key, body)
                } catch (e: Exception) {
                    // A waterfall that fails to build or save is not cached
                }
            }
        } else if (waterfall.code() == 995) {
            // A 995 response is replaced by the cached waterfall, or by a 999 error if nothing is
            // cached.
            return loadCacheEntry(key, subKey)
        }

        // Other error codes are returned unchanged, and the cache is left untouched.
        return waterfall
    }

    /**
     * Next-waterfall requests bypass the cache entirely.
     */
    override suspend fun fetchNextWaterfall(request: NextWaterfallRequest, key: String, subKey: String) =
        delegate.fetchNextWaterfall(request, key, subKey)

    private suspend fun loadCacheEntry(key: String, subKey: String): Response<ConfigurationDto> =
        fallbackCache.getWaterfall(key, subKey)?.let { Response.success(it) } ?:
            Response.error(999, "Cache not found".toResponseBody())
}
