/*
 * Immutable record of one ad impression: its ids, an optional session, a Long date, placement, ad
 * type, eCPM and an optional app ad space.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class ImpressionEvent(
    val id: String,
    val sessionId: String?,
    val date: Long,
    val placementId: String,
    val adType: AdType,
    val ecpm: Float,
    val appAdSpace: String?,
)
