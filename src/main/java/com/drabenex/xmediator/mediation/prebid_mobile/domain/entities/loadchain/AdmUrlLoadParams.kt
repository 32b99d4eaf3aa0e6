/*
 * Chain link that takes bid markup from the "bid_adm_url" entry of the nested custom targeting map
 * and wraps it in BidAdmUrl.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.BidAdmUrl

internal class AdmUrlLoadParams : LoadParamsSuccess() {

    private val bidAdmUrlKey = "bid_adm_url"

    /**
     * Reads logTag, which the base create assigns just before calling this method.
     */
    override fun createBidAdm(bidAdm: String): BidAdm = BidAdmUrl(bidAdm, logTag)

    override fun getKey() = bidAdmUrlKey
}
