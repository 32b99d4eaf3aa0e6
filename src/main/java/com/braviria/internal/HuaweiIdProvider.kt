/*
 * Supplies an OAID through Huawei Mobile Services and caches it in idInfo. Availability is checked
 * once, lazily: the identifier client class must exist and the HMS availability call must return
 * 0. getOrRequest runs OaidFetchTask on the IO dispatcher only when HMS is available and nothing
 * is cached yet. Otherwise it returns the cached value, which stays null when HMS is missing.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.huawei.hms.api.HuaweiApiAvailability
import kotlinx.coroutines.withContext

/**
 * Provides the OAID through Huawei Mobile Services.
 */
internal class HuaweiIdProvider(internal val context: Context) : IdProvider {
    /**
     * The check runs on first access and its result is reused after that.
     */
    private val hmsAvailable = lazy { isHuaweiAvailable(context) }

    @Volatile
    internal var idInfo: IdProvider.IdInfo? = null
    override val isAvailable
        get() = hmsAvailable.value
    /**
     * Until an id has been fetched, ad tracking is reported as limited.
     */
    override val isLimitAdTracking
        get() = idInfo?.isLimitAdTracking ?: true

    override suspend fun getOrRequest(): IdProvider.IdInfo? {
        return if (hmsAvailable.value && idInfo == null) {
            withContext(AppExecutors.ioDispatcher.value) {
                OaidFetchTask(this@HuaweiIdProvider).invoke()
            }
        } else {
            idInfo
        }
    }

    /**
     * Returns only the cached id and never starts a fetch.
     */
    override fun getIdLast(): String? = idInfo?.id

    companion object {
        private fun isHuaweiAvailable(context: Context): Boolean {
            try {
                // The class check runs first, so the HMS call is skipped when the identifier
                // client is absent.
                return ReflectionUtils.classExists("com.huawei.hms.ads.identifier.AdvertisingIdClient") &&
                        HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0
            } catch (e: Throwable) {
                ErrorReporter.CORE.log { oaidUnavailableMessage(e) }
                return false
            }
        }

        fun oaidUnavailableMessage(e: Throwable): String {
            return ("OAID is not available, cause: " + e)
        }
    }
}
