/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): bidding
 * interstitials.
 */
package com.unity3d.ironsourceads.interstitial

import android.app.Activity
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.AdInfo
import standin.ads.TestAd

class InterstitialAdRequest private constructor(val instanceId: String, val adm: String) {
    class Builder(private val instanceId: String, private val adm: String) {
        fun build() = InterstitialAdRequest(instanceId, adm)
    }
}

interface InterstitialAdLoaderListener {
    fun onInterstitialAdLoaded(interstitialAd: InterstitialAd)
    fun onInterstitialAdLoadFailed(error: IronSourceError)
}

interface InterstitialAdListener {
    fun onInterstitialAdShown(interstitialAd: InterstitialAd)
    fun onInterstitialAdFailedToShow(interstitialAd: InterstitialAd, error: IronSourceError)
    fun onInterstitialAdClicked(interstitialAd: InterstitialAd)
    fun onInterstitialAdDismissed(interstitialAd: InterstitialAd)
}

object InterstitialAdLoader {
    @JvmStatic
    fun loadAd(request: InterstitialAdRequest, listener: InterstitialAdLoaderListener) {
        TestAd.load(request.instanceId, { listener.onInterstitialAdLoaded(InterstitialAd(AdInfo(request.instanceId, "is-${request.instanceId}"))) }, {
            listener.onInterstitialAdLoadFailed(IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"))
        })
    }
}

class InterstitialAd internal constructor(val adInfo: AdInfo) {
    private var listener: InterstitialAdListener? = null
    var isReadyToShow = true
        private set

    fun setListener(listener: InterstitialAdListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        val listener = listener
        if (!isReadyToShow) return listener?.onInterstitialAdFailedToShow(this, IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Ad shown already")) ?: Unit
        isReadyToShow = false
        TestAd.show(activity, "ironSource", false, object : TestAd.Events {
            override fun onShown() = listener?.onInterstitialAdShown(this@InterstitialAd) ?: Unit
            override fun onClicked() = listener?.onInterstitialAdClicked(this@InterstitialAd) ?: Unit
            override fun onClosed() = listener?.onInterstitialAdDismissed(this@InterstitialAd) ?: Unit
        })
    }
}
