/*
 * Chain link that takes bid markup from the "bid_adm" entry of the nested custom targeting map and
 * wraps it in BidAdmFixed.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.BidAdmFixed

internal class AdmLoadParams : LoadParamsSuccess() {

    private val bidAdmKey = "bid_adm"

    /**
     * Base create assigns logTag before calling this, so it must not be called earlier.
     */
    override fun createBidAdm(bidAdm: String): BidAdm = BidAdmFixed(bidAdm, logTag)

    override fun getKey() = bidAdmKey
}
