/*
 * Pairs a loaded Google banner view with the bid response produced for it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.google.android.gms.ads.AdView

class AdViewWithResponse(
    val view: AdView,
    val bidderAdapterResponse: BidderAdapterResponse
)
