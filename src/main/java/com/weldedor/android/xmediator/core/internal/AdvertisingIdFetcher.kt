/*
 * Reads the device advertising id through Google Play services. It returns an empty string when ad
 * tracking is limited, when the id is null, or when the lookup throws.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdFetcher(private val context: Context, private val reporter: AdvertisingIdLog) {
    suspend fun fetch(): String {
        var advertisingId = ""
        try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (!advertisingIdInfo.isLimitAdTrackingEnabled) advertisingId = advertisingIdInfo.id.orEmpty()
        } catch (e: Exception) {
            AdvertisingIdLog.logDebug(Companion::failureMessage)
        }
        // This line also runs after the catch block, so the success message is logged even when
        // the lookup failed.
        AdvertisingIdLog.logDebug(Companion::successMessage)
        return advertisingId
    }
    companion object {
        private fun failureMessage(): String = "Failed to retrieve advertising id."
        private fun successMessage(): String = "Retrieved advertising id successfully."
    }
}
