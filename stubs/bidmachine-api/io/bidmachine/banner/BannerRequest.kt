/* Stand-in for BidMachine's banner request and view (see ../BidMachine.kt). */
package io.bidmachine.banner

import android.content.Context
import android.widget.FrameLayout
import io.bidmachine.AdPlayer
import io.bidmachine.AdRequest
import io.bidmachine.utils.BMError
import standin.ads.TestAd

enum class BannerSize { Size_320x50, Size_300x250, Size_728x90 }

class BannerRequest private constructor(
    placementId: String?,
    listener: AdRequest.AdRequestListener<BannerRequest>?,
    val size: BannerSize,
) : AdRequest<BannerRequest>(placementId, listener) {
    interface AdRequestListener : AdRequest.AdRequestListener<BannerRequest>

    class Builder : AdRequest.Builder<Builder, BannerRequest>() {
        private var size = BannerSize.Size_320x50

        fun setSize(size: BannerSize): Builder = apply { this.size = size }

        override fun build() = BannerRequest(placementId, listener, size)
    }
}

interface BannerListener {
    fun onAdLoaded(ad: BannerView)
    fun onAdLoadFailed(ad: BannerView, error: BMError)
    fun onAdImpression(ad: BannerView)
    fun onAdClicked(ad: BannerView)
    fun onAdExpired(ad: BannerView)
    fun onAdShowFailed(ad: BannerView, error: BMError)
}

/** The banner: the test ad's view once loaded; it makes its impression when it is on screen. */
class BannerView(context: Context) : FrameLayout(context) {
    private val player = AdPlayer(context, rewarded = false)
    private var listener: BannerListener? = null

    fun setListener(listener: BannerListener) {
        this.listener = listener
    }

    fun load(request: BannerRequest) {
        player.load(request, {
            addView(TestAd.view(context, "BidMachine") { listener?.onAdClicked(this) })
            listener?.onAdLoaded(this)
        }, { listener?.onAdLoadFailed(this, it) })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (childCount > 0) listener?.onAdImpression(this)
    }

    fun destroy() {
        player.destroy()
        removeAllViews()
    }
}
