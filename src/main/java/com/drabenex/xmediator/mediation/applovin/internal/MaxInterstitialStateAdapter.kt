/*
 * Presents an interstitial already loaded by an InterstitialAdLoader2 as an InterstitialAdapter.
 * Show, destroy and show-listener calls go to the loader's interstitial. onLoad requests no new
 * ad; it only reports the existing readiness to loadListener.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxInterstitialStateAdapter(
    params: InterstitialParams,
) : InterstitialAdapter() {
    private val state: InterstitialAdLoader2 = params.interstitial

    /**
     * Recomputed on every read, so it follows the interstitial's current state.
     */
    private val isAdReady: Boolean
        get() = state.interstitial.isReady

    override fun isReady(): Boolean = isAdReady

    override fun onShowed(activity: Activity) = state.interstitial.show(activity)

    override fun onDestroy() = state.interstitial.destroy()

    override fun getShowListener(): AdapterShowListener? = state.interstitial.showListener

    override fun setShowListener(listener: AdapterShowListener?) {
        state.interstitial.showListener = listener
    }

    override fun onLoad() {
        // The ad was already loaded while bidding, so only its result is reported here
        if (isAdReady) {
            // When the loader kept the loaded MaxAd, its creative id and network name are
            // reported; when no ad was kept, an empty AdapterLoadInfo still signals success.
            state.loadedAd?.let { ad ->
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        ad.creativeId,
                        ad.networkName,
                    )
                )
            } ?: run {
                loadListener?.onLoaded(AdapterLoadInfo())
            }
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }
}
