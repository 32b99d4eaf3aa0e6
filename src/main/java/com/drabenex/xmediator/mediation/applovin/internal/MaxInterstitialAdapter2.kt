/*
 * Exposes a MaxInterstitial as the mediation InterstitialAdapter, delegating readiness, showing,
 * destroying and show-listener access to it. Loading is where the wiring happens. onLoad installs
 * a callback that forwards results to this adapter's loadListener and builds a fresh
 * MaxInterstitialAd for the ad unit. It then registers the interstitial's AdListener2 on that ad
 * and only after that starts the load.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxInterstitialAdapter2(
    private val interstitial: MaxInterstitial
) : InterstitialAdapter(), ShowableFromAdSpace {

    override fun isReady(): Boolean = interstitial.isReady

    override fun onShowed(activity: Activity) {
        interstitial.show(activity)
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        interstitial.onShowed(activity, adSpace)
    }

    override fun onDestroy() = interstitial.destroy()

    override fun getShowListener(): AdapterShowListener? = interstitial.showListener

    override fun setShowListener(listener: AdapterShowListener?) {
        interstitial.showListener = listener
    }

    override fun onLoad() {
        // Set before the SDK ad exists, so no load result can arrive without a receiver; the
        // reported_ecpm extra carries the ad's price.
        interstitial.adCallback = object : MaxInterstitial.AdCallback {
            override fun onFailed(error: AdapterLoadError.RequestFailed) {
                loadListener?.onFailedToLoad(error)
            }

            override fun onLoaded(ad: MaxAd) {
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        ad.creativeId,
                        ad.networkName,
                        mapOf("reported_ecpm" to ad.getPrice()),
                    )
                )
            }
        }
        // Each onLoad builds a new SDK ad for the interstitial's ad unit and assigns it, replacing
        // whatever was there before.
        interstitial.interstitialAd = MaxInterstitialAd(interstitial.adUnitId).also {
            // This is the inner AdListener2 of MaxInterstitial, bound to this interstitial.
            val adListener = interstitial.AdListener2()
            it.setListener(adListener)

            // The same listener object handles revenue, so revenue events reach showListener as
            // network impressions.
            it.setRevenueListener(adListener)
        }

        interstitial.load()
    }
}
