/* Stand-in for BidMachine's interstitial request and ad (see ../BidMachine.kt). */
package io.bidmachine.interstitial

import android.content.Context
import io.bidmachine.AdContentType
import io.bidmachine.AdPlayer
import io.bidmachine.AdRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError
import standin.ads.TestAd

class InterstitialRequest private constructor(
    placementId: String?,
    listener: AdRequest.AdRequestListener<InterstitialRequest>?,
    val adContentType: AdContentType,
) : AdRequest<InterstitialRequest>(placementId, listener) {
    interface AdRequestListener : AdRequest.AdRequestListener<InterstitialRequest>

    class Builder : AdRequest.Builder<Builder, InterstitialRequest>() {
        private var adContentType = AdContentType.All

        fun setAdContentType(adContentType: AdContentType): Builder = apply { this.adContentType = adContentType }

        override fun build() = InterstitialRequest(placementId, listener, adContentType)
    }
}

interface InterstitialListener {
    fun onAdLoaded(ad: InterstitialAd)
    fun onAdLoadFailed(ad: InterstitialAd, error: BMError)
    fun onAdImpression(ad: InterstitialAd)
    fun onAdClicked(ad: InterstitialAd)
    fun onAdClosed(ad: InterstitialAd, finished: Boolean)
    fun onAdExpired(ad: InterstitialAd)
    fun onAdShowFailed(ad: InterstitialAd, error: BMError)
}

class InterstitialAd(context: Context) {
    private val player = AdPlayer(context, rewarded = false)
    private var listener: InterstitialListener? = null
    var auctionResult: AuctionResult? = null
        private set

    fun setListener(listener: InterstitialListener) {
        this.listener = listener
    }

    fun load(request: InterstitialRequest) {
        auctionResult = request.auctionResult
        player.load(request, { listener?.onAdLoaded(this) }, { listener?.onAdLoadFailed(this, it) })
    }

    fun canShow() = player.canShow()

    fun show() = player.show(object : TestAd.Events {
        override fun onShown() { listener?.onAdImpression(this@InterstitialAd) }
        override fun onClicked() { listener?.onAdClicked(this@InterstitialAd) }
        override fun onClosed() { listener?.onAdClosed(this@InterstitialAd, true) }
    }, { listener?.onAdShowFailed(this, it) })

    fun destroy() = player.destroy()
}
