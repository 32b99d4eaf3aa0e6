/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): demand-only
 * listeners and banner layout.
 */
package com.ironsource.mediationsdk.demandOnly

import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.logger.IronSourceError
import standin.ads.TestAd

interface ISDemandOnlyInterstitialListener {
    fun onInterstitialAdReady(instanceId: String)
    fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError)
    fun onInterstitialAdOpened(instanceId: String)
    fun onInterstitialAdClosed(instanceId: String)
    fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError)
    fun onInterstitialAdClicked(instanceId: String)
}

interface ISDemandOnlyRewardedVideoListener {
    fun onRewardedVideoAdLoadSuccess(instanceId: String)
    fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError)
    fun onRewardedVideoAdOpened(instanceId: String)
    fun onRewardedVideoAdClosed(instanceId: String)
    fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError)
    fun onRewardedVideoAdClicked(instanceId: String)
    fun onRewardedVideoAdRewarded(instanceId: String)
}

interface ISDemandOnlyBannerListener {
    fun onBannerAdLoaded(adUnitId: String?)
    fun onBannerAdLoadFailed(adUnitId: String?, error: IronSourceError?)
    fun onBannerAdShown(adUnitId: String?)
    fun onBannerAdClicked(adUnitId: String?)
    fun onBannerAdLeftApplication(adUnitId: String?)
}

class ISDemandOnlyBannerLayout(activity: Activity, val size: ISBannerSize) : FrameLayout(activity) {
    private var listener: ISDemandOnlyBannerListener? = null

    fun setBannerDemandOnlyListener(listener: ISDemandOnlyBannerListener?) {
        this.listener = listener
    }

    fun removeBannerListener() {
        listener = null
    }

    internal fun load(instanceId: String) {
        TestAd.load(instanceId, {
            removeAllViews()
            addView(TestAd.view(context, "ironSource banner") { listener?.onBannerAdClicked(instanceId) })
            listener?.onBannerAdLoaded(instanceId)
            listener?.onBannerAdShown(instanceId)
        }, {
            listener?.onBannerAdLoadFailed(instanceId, IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"))
        })
    }
}
