/*
 * Turns an ad-quality block notice into an adapter expiration payload, with its reason wrapped as
 * BlockedByAdQuality and its extras copied to a map, or null when there are none.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason

internal fun AdQualityAdBlockedInfo.toExpirationInfo() =
    AdapterExpirationInfo(
        ExpirationReason.BlockedByAdQuality(reason),
        extras?.toMap(),
    )
