/* Stand-in for BidMachine's rewarded request and ad (see ../BidMachine.kt). */
package io.bidmachine.rewarded

import android.content.Context
import io.bidmachine.AdPlayer
import io.bidmachine.AdRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError
import standin.ads.TestAd

class RewardedRequest private constructor(
    placementId: String?,
    listener: AdRequest.AdRequestListener<RewardedRequest>?,
) : AdRequest<RewardedRequest>(placementId, listener) {
    interface AdRequestListener : AdRequest.AdRequestListener<RewardedRequest>

    class Builder : AdRequest.Builder<Builder, RewardedRequest>() {
        override fun build() = RewardedRequest(placementId, listener)
    }
}

interface RewardedListener {
    fun onAdLoaded(ad: RewardedAd)
    fun onAdLoadFailed(ad: RewardedAd, error: BMError)
    fun onAdImpression(ad: RewardedAd)
    fun onAdClicked(ad: RewardedAd)
    fun onAdClosed(ad: RewardedAd, finished: Boolean)
    fun onAdExpired(ad: RewardedAd)
    fun onAdRewarded(ad: RewardedAd)
    fun onAdShowFailed(ad: RewardedAd, error: BMError)
}

class RewardedAd(context: Context) {
    private val player = AdPlayer(context, rewarded = true)
    private var listener: RewardedListener? = null
    var auctionResult: AuctionResult? = null
        private set

    fun setListener(listener: RewardedListener) {
        this.listener = listener
    }

    fun load(request: RewardedRequest) {
        auctionResult = request.auctionResult
        player.load(request, { listener?.onAdLoaded(this) }, { listener?.onAdLoadFailed(this, it) })
    }

    fun canShow() = player.canShow()

    fun show() = player.show(object : TestAd.Events {
        override fun onShown() { listener?.onAdImpression(this@RewardedAd) }
        override fun onClicked() { listener?.onAdClicked(this@RewardedAd) }
        override fun onRewarded() { listener?.onAdRewarded(this@RewardedAd) }
        override fun onClosed() { listener?.onAdClosed(this@RewardedAd, true) }
    }, { listener?.onAdShowFailed(this, it) })

    fun destroy() = player.destroy()
}
