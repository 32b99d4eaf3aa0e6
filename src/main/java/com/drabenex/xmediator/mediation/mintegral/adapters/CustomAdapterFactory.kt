/*
 * Chooses the full-screen adapter for a load from two inputs: whether the ad is rewarded and
 * whether the load parameters carry a non-blank bid response.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters

import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.InterstitialBidderCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.RewardedBidderCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.InterstitialMediationCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.RewardedMediationCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter

object CustomAdapterFactory {

    /**
     * A null, empty or whitespace-only bidResponse selects a mediation adapter, and any other
     * value selects a bidder adapter. For example, rewarded = false with bidResponse = " " reaches
     * the second branch and yields InterstitialMediationCustomAdapter. The four branches cover
     * every combination of the two booleans, so the final else exists only because an if
     * expression needs one.
     */
    fun createAdapter(loadParams: MintegralLoadParams, rewarded: Boolean): FullScreenCustomAdapter =
        if (rewarded && loadParams.bidResponse.isNullOrBlank()) {
            RewardedMediationCustomAdapter()
        } else if (!rewarded && loadParams.bidResponse.isNullOrBlank()) {
            InterstitialMediationCustomAdapter()
        } else if (rewarded && !loadParams.bidResponse.isNullOrBlank()) {
            RewardedBidderCustomAdapter()
        } else if (!rewarded && !loadParams.bidResponse.isNullOrBlank()) {
            InterstitialBidderCustomAdapter()
        } else error("Unreachable code")
}
