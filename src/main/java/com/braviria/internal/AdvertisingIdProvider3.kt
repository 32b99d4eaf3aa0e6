/*
 * Serves the advertising id from a cache that one OdidFetcher call fills on the IO dispatcher.
 * That call runs only while the lazy availability check passes and nothing is cached yet.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class AdvertisingIdProvider3(val context: Context) : AdIdProvider {

    val enabled = lazy(HuaweiAvailabilityCheck(provider = this))

    @Volatile
    var cachedInfo: IdInfo? = null

    override fun getAdId(): String? = cachedInfo?.id

    override val isLimitAdTracking: Boolean
        get() = cachedInfo?.isLimitAdTracking ?: true

    override val isEnabled: Boolean get() = enabled.value

    override suspend fun fetchInfo(): IdInfo? = when {
        // A null fetch result is not cached, so the next call tries again.
        enabled.value && cachedInfo == null -> withContext(AppExecutors.ioDispatcher.value) {
            OdidFetcher(provider = this@AdvertisingIdProvider3)()?.also { info ->
                cachedInfo = info
            }
        }
        else -> cachedInfo
    }
}
