package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

/**
 * Provides advertising information.
 */
class AdvertisingInfoProvider(val context: Context) : AdIdProvider {

    /**
     * Last advertising information known to this provider.
     */
    @Volatile
    var cachedInfo: IdInfo? = null

    /**
     * A flag indicating if the advertising information can be loaded.
     */
    val isSupportedLazy: Boolean by lazy(MrgsAvailabilityCheck)

    /**
     * A [lazy] value created from this provider.
     */
    val lazyInfo = lazy(OpenUdidCacheProvider(this))

    override suspend fun loadInfo(): IdInfo? {
        // When loading is unsupported, nothing is loaded and the cached value, which may be null,
        // is returned.
        if (!isSupportedLazy) {
            return cachedInfo
        }

        // The loader runs on the IO dispatcher so the calling thread is not blocked.
        return withContext(AppExecutors.ioDispatcher.value) {
            OpenUdidLoader(this@AdvertisingInfoProvider).invoke()
        }
    }

    /**
     * Reads only the cached value and never starts a load.
     */
    override fun getAdvertisingId(): String? = cachedInfo?.id

    override fun isLimitAdTrackingEnabled(): Boolean {
        return cachedInfo?.isLimitAdTracking ?: true // Default to true if no info is available
    }

    override fun isSupported(): Boolean {
        return isSupportedLazy
    }
}
