/*
 * Pairs a loaded AdView with the bidder adapter response reported for it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.google.android.gms.ads.AdView

internal class AdViewResponse(
    val view: AdView,
    val bidderAdapterResponse: BidderAdapterResponse
)
