/*
 * Advertising id provider backed by Huawei Mobile Services. HMS availability is checked once and
 * cached. fetchAdIdInfo runs FetchAdIdInfoJob on the IO dispatcher only while HMS is available and
 * nothing is cached yet.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class AdvertisingIdProvider2(
    val context: Context
) : AdIdProvider {

    private val hmsAvailable by lazy(HmsAvailabilityCheck(this))

    @Volatile
    var cachedInfo: AdIdInfo? = null

    override suspend fun fetchAdIdInfo(): AdIdInfo? {
        if (hmsAvailable && cachedInfo == null) {
            return withContext(AppExecutors.ioDispatcher.value, FetchAdIdInfoJob(this))
        }
        return cachedInfo
    }

    override fun getAdId(): String? = cachedInfo?.id
    /**
     * The sync getters read only the cache, so before a fetch the id is null and limit ad tracking
     * reads true.
     */
    override fun isLimitAdTrackingEnabled(): Boolean = cachedInfo?.isLimitAdTracking ?: true

    override fun isAvailable(): Boolean = hmsAvailable
}
