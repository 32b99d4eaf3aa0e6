/*
 * Serves the advertising id from a cache that one AdvertisingIdFetcher call fills on the IO
 * dispatcher. The fetch runs only when SettingsAdIdCheck passes and nothing is cached; otherwise
 * the cached value, possibly null, is returned.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class SettingsAdIdProvider(val context: Context) : AdIdProvider {

    /**
     * The check runs only once, on the first read of isEnabled or the first fetchInfo call.
     */
    val enabled = lazy(SettingsAdIdCheck(provider = this))

    @Volatile
    var cachedInfo: IdInfo? = null

    override fun getAdId(): String? = cachedInfo?.id

    override val isLimitAdTracking: Boolean
        get() = cachedInfo?.isLimitAdTracking ?: true

    override val isEnabled: Boolean get() = enabled.value

    override suspend fun fetchInfo(): IdInfo? = when {
        // A null fetch result leaves the cache empty, so a later call fetches again.
        enabled.value && cachedInfo == null -> {
            withContext(AppExecutors.ioDispatcher.value) {
                AdvertisingIdFetcher(provider = this@SettingsAdIdProvider)()?.also { info ->
                    cachedInfo = info
                }
            }
        }
        else -> cachedInfo
    }
}
