/*
 * Exposes the advertising id and limit-ad-tracking flag from secure settings through the
 * IdProvider contract. A one-time probe decides availability. getOrRequest then reads both
 * settings on the main dispatcher, but only while nothing is cached, and stores the result in a
 * volatile field. Later calls and the synchronous getters just return that cache.
 */
package com.braviria.internal

import android.content.Context
import android.provider.Settings
import com.braviria.internal.identifier.IdProvider
import kotlinx.coroutines.withContext

/**
 * Advertising id (AFID) provider.
 *
 * Reads `Settings.Secure.advertising_id` / `Settings.Secure.limit_ad_tracking`
 * directly from `Settings.Secure`. The resulting [IdProvider.IdInfo] is cached.
 */
internal class AfidProvider(private val context: Context) : IdProvider {
    /**
     * Stays null until a read finds a non-null id, and once set it stops all further reads through
     * getOrRequest.
     */
    @Volatile
    private var cachedIdInfo: IdProvider.IdInfo? = null

    private val availableLazy = lazy { probeAvailability() }

    override fun getIdLast(): String? = cachedIdInfo?.id

    override val isLimitAdTracking: Boolean get() = cachedIdInfo?.isLimitAdTracking ?: true

    override val isAvailable: Boolean get() = availableLazy.value

    override suspend fun getOrRequest(): IdProvider.IdInfo? =
        if (isAvailable && cachedIdInfo == null) fetchOnMainThread()
        else cachedIdInfo

    /**
     * getString returns null for a missing key, while getInt throws SettingNotFoundException when
     * the key is absent or not an integer, so the limit flag decides the result.
     */
    private fun probeAvailability(): Boolean = try {
        context.contentResolver.run {
            Settings.Secure.getString(this, ADVERTISING_ID_KEY)
            Settings.Secure.getInt(this, LIMIT_AD_TRACKING_KEY)
        }
        true
    } catch (e: Settings.SettingNotFoundException) {
        ErrorReporter.CORE.warning { describeUnavailable(e) }
        false
    }

    private suspend fun fetchOnMainThread(): IdProvider.IdInfo? = withContext(
        AppExecutors.mainDispatcher.value
    ) {
        try {
            context.contentResolver.run {
                val id = Settings.Secure.getString(this, ADVERTISING_ID_KEY)
                // A limit value of 1 maps to true and any other integer, e.g. 0, maps to false. A
                // null id returns the current cache without storing anything.
                IdProvider.IdInfo(
                    id = id ?: return@withContext cachedIdInfo,
                    isLimitAdTracking = Settings.Secure.getInt(this, LIMIT_AD_TRACKING_KEY) == 1,
                )
            }.also { cachedIdInfo = it }
        } catch (e: Settings.SettingNotFoundException) {
            ErrorReporter.CORE.warning { describeUnavailable(e) }
            cachedIdInfo
        }
    }

    private fun describeUnavailable(cause: Throwable): String =
        "AFID is not available, cause: $cause"

    private companion object {
        private const val ADVERTISING_ID_KEY = "advertising_id"
        private const val LIMIT_AD_TRACKING_KEY = "limit_ad_tracking"
    }
}
