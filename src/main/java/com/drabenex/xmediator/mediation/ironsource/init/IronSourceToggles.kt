package com.drabenex.xmediator.mediation.ironsource.init

/**
 * Flags taken from the init params when the IronSource SDK is initialized.
 */
internal object IronSourceToggles {

    /**
     * These default to true until initialize copies the params' enabled flags.
     */
    internal var bannerBiddingEnabled = true

    internal var interstitialBiddingEnabled = true

    internal var rewardedBiddingEnabled = true
}
