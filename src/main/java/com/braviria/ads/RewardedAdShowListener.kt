package com.braviria.ads

/**
 * Show events of a rewarded ad, delivered on the main thread.
 */
abstract class RewardedAdShowListener {

    abstract fun onAdDisplayed(advertising: Advertising)

    abstract fun onAdClicked(advertising: Advertising)

    abstract fun onAdHidden(advertising: Advertising)

    abstract fun onAdDisplayFailed(advertising: Advertising, error: AptError)

    abstract fun onRewarded(advertising: RewardedAd)
}
