/*
 * Fetches the advertising ID through Google Play services, caches it in cachedInfo, and returns
 * it; returns null on any Exception.
 */
package com.braviria.internal

import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal suspend fun AdvertisingIdProvider.loadAdIdInfo() =
    try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // A null ID becomes an empty string.
        val newId = IdInfo(info.id ?: "", info.isLimitAdTrackingEnabled)
        cachedInfo = newId
        newId
    } catch (e: Exception) {
        ErrorReporter.CORE.error(e) { "Fails to get advertising info" }
        null
    }
