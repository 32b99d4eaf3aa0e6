/*
 * Bundles the markup source, a video flag and a VAST strategy name, of which createFrom reads the
 * first two.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm

class PrebidMobileLoadParams(val bidAdm: BidAdm, val isVideo: Boolean, val vastStrategy: String) {
    companion object
}
