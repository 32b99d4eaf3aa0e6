/*
 * Reads the advertising ID and the tracking-limit flag from Settings.Secure, stores the pair on
 * the owner's cachedInfo and returns it, or returns null after logging if either read throws.
 */
package com.braviria.internal

import android.provider.Settings

class AdvertisingIdFetcher(private val owner: SettingsAdIdProvider) {
    suspend fun fetch(): IdInfo? {

        try {
            val resolver = owner.context.contentResolver
            // A missing ID setting becomes an empty string instead of null.
            val adId = Settings.Secure.getString(resolver, "advertising_id") ?: ""
            // getInt without a default throws when the setting is absent, which lands in the catch
            // and yields null.
            val isTrackingLimited = Settings.Secure.getInt(resolver, "limit_ad_tracking") == 1
            owner.cachedInfo = IdInfo(adId, isTrackingLimited)
            return owner.cachedInfo
        } catch (e: Exception) {
            ErrorReporter.CORE.logError(e, AdvertisingIdErrorTag)
        }
        return null
    }
}
