/*
 * Reports an ad blocked by the ad-quality service as an error event. The request's waterfall is
 * resolved using the tracker's rules and combined with the provider name and the block reason into
 * ErrorWithDetails. The tracker's builder then turns that into an event with a null first argument
 * and the Plugin context, and the event goes to the tracker's sink.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason

internal class BlockedByAdQualityHandler(
    private val adRequest: AdRequest,
    private val tracker: ExpirationEventTracker,
    private val info: AdapterExpirationInfo,
) {
    suspend fun run() {
        val resolver = AdRequestResolver(
            adRequest.adType, tracker.rules
        )
        val provider = AdQualityServiceProvider.name
        // The cast throws ClassCastException for any other ExpirationReason, so this handler only
        // works for BlockedByAdQuality expirations.
        val errorReason = (info.reason as ExpirationReason.BlockedByAdQuality).reason
        val waterfall = resolver.resolveRequest(adRequest)

        val errorWithDetails = ErrorWithDetails(
            provider = provider,
            errorReason = errorReason,
            waterfall = waterfall
        )

        val errorEvent = tracker.eventBuilder.build(
            null,
            AdContext.Plugin,
            errorWithDetails
        )

        tracker.sink.onEventAdded(errorEvent)
    }
}
