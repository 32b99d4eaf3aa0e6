/*
 * Supplies an id through AdIdProvider. It fetches on the IO dispatcher when the lazily computed
 * support check passes, and otherwise serves the volatile cachedInfo.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class IdentifierStore(
    val context: Context,
) : AdIdProvider {
    @Volatile
    var cachedInfo: IdInfo? = null
    private val enabledLazy: Lazy<Boolean> =
        lazy(GooglePlayServicesCheck(store = this))

    override suspend fun fetchAdvertisingInfo(): IdInfo? {
        // A fetch runs only when supported and nothing is cached. Otherwise cachedInfo is returned
        // as is, which may be null.
        return if (enabledLazy.value && cachedInfo == null) {
            withContext(ioDispatcher) {
                appSetIdFetcher(provider = this@IdentifierStore)
            }
        } else {
            cachedInfo
        }
    }

    override fun getId(): String? {
        return cachedInfo?.id
    }

    override fun isLimitAdTrackingEnabled(): Boolean {
        // With no cached info, limit ad tracking is reported as enabled.
        return cachedInfo?.isLimitAdTracking ?: true
    }

    override fun isSupported(): Boolean {
        return enabledLazy.value
    }
}
