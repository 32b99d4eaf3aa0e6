package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.ads.MaxAppOpenAd

/**
 * Creates a [MaxAppOpenAd] for the given ad unit id.
 */
internal object AppOpenAdFactory : (String) -> MaxAppOpenAd {

    /**
     * Implementing the function type lets this object be passed wherever a (String) ->
     * MaxAppOpenAd is expected.
     */
    override fun invoke(adUnitId: String): MaxAppOpenAd {
        return MaxAppOpenAd(adUnitId)
    }
}
