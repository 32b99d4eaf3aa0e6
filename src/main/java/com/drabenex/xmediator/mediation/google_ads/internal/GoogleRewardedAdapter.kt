/*
 * Exposes the ad held by a GoogleBiddableAd as a rewarded placement. Loading only reports
 * readiness, showing attaches RewardedFullScreenCallback and presents the ad, and destroying drops
 * the ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.android.gms.ads.OnUserEarnedRewardListener

internal class GoogleRewardedAdapter(
    private val placementId: String,
    private val adUnitId: String?,
    private val biddableAd: GoogleBiddableAd,
    internal val logger: PrefixedLogger,
    private val responseCache: AdSessionRegistry?
) : RewardedAdapter() {

    override fun isReady(): Boolean = biddableAd.rewardedAd != null

    /**
     * Clearing the callback first means no further full-screen events reach this adapter after
     * teardown.
     */
    override fun onDestroy() {
        biddableAd.rewardedAd?.fullScreenContentCallback = null
        biddableAd.rewardedAd = null
    }

    override fun onLoad() {
        // A cached bid that is no longer registered has already been consumed
        if (responseCache != null && responseCache.getBid(placementId) == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(null, "ALREADY_USED")
            )
            return
        }
        loadListener?.onLoaded(AdapterLoadInfo(adapterVersion = adUnitId))
        // Removing the bid after success makes a second onLoad for the same placement fail;
        // without a registry every load succeeds.
        responseCache?.removeBid(placementId)
    }

    override fun onShowed(activity: Activity) {
        // The callback is installed before show so display events reach this adapter; if no ad is
        // held, both calls do nothing.
        biddableAd.rewardedAd?.fullScreenContentCallback = RewardedFullScreenCallback(this@GoogleRewardedAdapter)
        biddableAd.rewardedAd?.show(activity, OnUserEarnedRewardListener { notifyReward() })
    }
}
