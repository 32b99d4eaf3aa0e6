package com.braviria.ads

/**
 * Events of a banner, delivered on the main thread with the view they concern.
 */
interface BannerAdListener {
    fun onAdLoaded(view: BraviriaBannerView)

    fun onAdLoadFailed(view: BraviriaBannerView, error: AptError)

    fun onAdDisplayed(view: BraviriaBannerView)

    fun onAdDisplayFailed(view: BraviriaBannerView, adError: AptError)

    fun onAdHidden(view: BraviriaBannerView)

    fun onAdClicked(view: BraviriaBannerView)

    fun onAdLeftApplication(view: BraviriaBannerView)
}
