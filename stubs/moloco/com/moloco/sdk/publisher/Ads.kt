// Stand-in for the Moloco SDK's ad objects. An ad reads its creative ("adm") from the bid response
// it is loaded with, hands the response to the held bid response capture, and shows the creative
// in a web view.
package com.moloco.sdk.publisher

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import org.json.JSONObject

abstract class MolocoAdBase internal constructor(val adUnitId: String, private val format: AdFormatType) : MolocoAd {
    override val networkName: String = "Moloco"
    override var revenue: Float? = null
        internal set
    internal var creative: String? = null
    var isLoaded: Boolean = false
        internal set

    /** Fails when the bid response has no creative; every response goes to the capture gate. */
    open fun load(bidResponse: String?, listener: AdLoad.Listener?) {
        val bid = runCatching { JSONObject(bidResponse.orEmpty()) }.getOrNull()
        val adm = bid?.optString("adm").orEmpty()
        val errorType = if (adm.isBlank()) MolocoAdError.ErrorType.AD_LOAD_BID_FAILED else null
        Moloco.bidCapture?.upload(bidResponse, errorType?.errorCode ?: 0, format, Moloco.metricsRecorder)
        if (errorType != null) {
            listener?.onAdLoadFailed(Moloco.error(adUnitId, errorType))
            return
        }
        creative = adm
        revenue = bid?.optDouble("price")?.takeIf { !it.isNaN() }?.toFloat()
        isLoaded = true
        listener?.onAdLoadSuccess(this)
    }

    open fun destroy() {
        isLoaded = false
        creative = null
    }
}

abstract class FullscreenAd internal constructor(adUnitId: String, format: AdFormatType) : MolocoAdBase(adUnitId, format) {
    internal var showListener: AdShowListener? = null

    protected fun showAd(listener: AdShowListener?) {
        val context = Moloco.appContext
        if (!isLoaded || context == null) {
            listener?.onAdShowFailed(Moloco.error(adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED))
            return
        }
        showListener = listener
        MolocoAdActivity.showing = this
        context.startActivity(Intent(context, MolocoAdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Called by the ad screen once it is closed. */
    internal open fun onClosed() {
        isLoaded = false
        showListener?.onAdHidden(this)
    }
}

class InterstitialAd internal constructor(adUnitId: String) : FullscreenAd(adUnitId, AdFormatType.INTERSTITIAL) {
    fun show(listener: InterstitialAdShowListener?) = showAd(listener)
}

class RewardedInterstitialAd internal constructor(adUnitId: String) : FullscreenAd(adUnitId, AdFormatType.REWARDED) {
    fun show(listener: RewardedInterstitialAdShowListener?) = showAd(listener)

    /** The reward follows a creative that was watched to its close. */
    override fun onClosed() {
        (showListener as? RewardedInterstitialAdShowListener)?.onUserRewarded(this)
        super.onClosed()
    }
}

class Banner internal constructor(context: Context, adUnitId: String, format: AdFormatType) : FrameLayout(context) {
    private val ad = object : MolocoAdBase(adUnitId, format) {}
    private var showListener: BannerAdShowListener? = null
    val isLoaded: Boolean get() = ad.isLoaded

    fun load(bidResponse: String?, listener: AdLoad.Listener?) {
        ad.load(bidResponse, listener)
        val creative = ad.creative ?: return
        removeAllViews()
        addView(MolocoAdActivity.creativeView(context, creative) { showListener?.onAdClicked(ad) })
        showListener?.onAdShowSuccess(ad)
    }

    fun setAdShowListener(listener: BannerAdShowListener?) {
        showListener = listener
    }

    fun destroy() {
        ad.destroy()
        removeAllViews()
    }
}
