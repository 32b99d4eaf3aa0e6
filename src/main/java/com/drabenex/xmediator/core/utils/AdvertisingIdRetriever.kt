/*
 * Reads the device advertising id through Google Play services' AdvertisingIdClient on the IO
 * dispatcher, returning it only when limit-ad-tracking is off and the id is non-null. Log text
 * travels as lambdas through a prefixing helper into the logger's debug call under the
 * initialization category.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.Category
import android.content.Context
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Retrieve the device advertising id.
 *
 */
class AdvertisingIdRetriever {
    companion object {
        private fun failureMessage() = "Failed to retrieve advertising id."
        private fun successMessage() = "Retrieved advertising id successfully."
    }

    // Returns an empty string when ad tracking is limited or the id can't be read.
    suspend fun retrieveAdvertisingId(context: Context): String = withContext(Dispatchers.IO) {
        // Starts empty so every failed or skipped path reaches the same return value.
        var advertisingId = ""
        try {
            // This call blocks, which is why the body runs on Dispatchers.IO.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val trackingEnabled = !adInfo.isLimitAdTrackingEnabled
            if (trackingEnabled) {
                // A null id leaves the empty default in place.
                adInfo.id?.let { advertisingId = it }
            }
        } catch (e: Exception) {
            log { failureMessage() }
        }
        log { successMessage() }
        advertisingId
    }

    /**
     * Passes the lambda on unevaluated; prefixedMessage invokes it inside the block handed to the
     * logger.
     */
    private fun log(message: () -> String) {
        XMediatorLogger.debug(Category.initialization) {
            prefixedMessage(message)
        }
    }

    private fun prefixedMessage(message: () -> String) = "AdvertisingIdRetriever: ${message()}"
}
