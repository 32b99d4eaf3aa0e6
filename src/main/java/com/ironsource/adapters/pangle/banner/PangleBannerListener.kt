package com.ironsource.adapters.pangle.banner

import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import java.lang.ref.WeakReference

/**
 * Listener for Pangle banner ads that implements both load and interaction listeners.
 * It holds the banner listener, a weak reference to the PangleBannerAdapter and the layout params.
 */
class PangleBannerListener(
    private val listener: BannerAdListener,
    private val adapter: WeakReference<PangleBannerAdapter>,
    private val layoutParams: FrameLayout.LayoutParams,
) : PAGBannerAdLoadListener, PAGBannerAdInteractionListener {

    override fun onAdClicked() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    /**
     * Dismissal is only logged; nothing is forwarded to the banner listener.
     */
    override fun onAdDismissed() {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * Pangle's show event is reported to mediation as opened.
     */
    override fun onAdShowed() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onError(code: Int, message: String) {
        IronLog.ADAPTER_CALLBACK.error(String.format("Failed to load - error code = %s, message = %s", code, message))
        // Pangle reports no fill with error code 20001
        val errorType = if (code == 20001) {
            AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
        } else {
            // Every code other than 20001 counts as internal; the raw code and message pass
            // through unchanged.
            AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
        }
        listener.onAdLoadFailed(errorType, code, message)
    }

    /**
     * If the adapter has been collected, the ad is not stored on it, yet the interaction listener
     * is still attached and load success is still reported.
     */
    override fun onAdLoaded(bannerAd: PAGBannerAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        
        // Set the ad in the adapter
        adapter.get()?.setBannerAd(bannerAd)
        
        // Set this as the interaction listener
        bannerAd.setAdInteractionListener(this)
        
        // Notify the listener
        listener.onAdLoadSuccess(bannerAd.bannerView, layoutParams)
    }
}
