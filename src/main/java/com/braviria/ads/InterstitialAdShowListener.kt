package com.braviria.ads

/**
 * Show events of an interstitial ad, delivered on the main thread.
 */
abstract class InterstitialAdShowListener {

    abstract fun onAdDisplayed(advertising: Advertising)

    abstract fun onAdClicked(advertising: Advertising)

    abstract fun onAdHidden(advertising: Advertising)

    abstract fun onAdDisplayFailed(advertising: Advertising, error: AptError)
}
