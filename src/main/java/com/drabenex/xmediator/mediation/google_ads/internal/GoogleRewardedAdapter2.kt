/*
 * Loads and shows a Google rewarded ad behind the mediation RewardedAdapter contract. onLoad
 * assembles an Ad Manager request from the request options, request agent and consent extras in
 * loadParams. It then starts RewardedAd.load with a RewardedLoadListener, which stores the ad in
 * rewardedAd on success. isReady reports whether that field is set. onShowed attaches full-screen
 * and paid-event listeners, then shows the ad and forwards any earned reward, and onDestroy drops
 * the ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.WeakReference

class GoogleRewardedAdapter2(
    val loadParams: LoadParams,
    val applicationContext: Context,
    val logger: GoogleAdsLogger,
    val activityRef: WeakReference<Activity>
) : RewardedAdapter() {

    /**
     * Written by RewardedLoadListener.onAdLoaded and cleared in onDestroy, so isReady returns
     * false after destroy.
     */
    var rewardedAd: RewardedAd? = null

    override fun onLoad() {
        logger.debug {
            "## Rewarded AdRequestParams: $loadParams"
        }

        val builder = AdManagerAdRequest.Builder()
        builder.configureWith(loadParams.requestOptions)
        val requestBuilder = builder.setRequestAgent(loadParams.requestAgent)

        // Consent is passed to AdMob as network extras
        val bundle = Bundle()
        addConsentExtras(bundle, loadParams.consent, activityRef)
        // An empty consent bundle is left off the request.
        if (!bundle.isEmpty()) {
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }
        val request = requestBuilder.build()

        RewardedAd.load(
            resolveContext(
                loadParams,
                activityRef,
                applicationContext
            ),
            loadParams.adUnitId,
            request,
            RewardedLoadListener(this)
        )
    }

    override fun isReady(): Boolean =
        rewardedAd.also {
            logger.debug {
                "#Rewarded the result of isReady is: ${it != null}"
            }
        } != null

    override fun onShowed(activity: Activity) {
        logger.debug {
            "#Rewarded mediationShow rewarded"
        }

        // Callbacks are set before show so that shown and impression events raised during showing
        // are delivered.
        rewardedAd?.fullScreenContentCallback = RewardedFullScreenListener(this)

        rewardedAd?.onPaidEventListener =
            OnPaidEventListener { adValue: AdValue ->
                GoogleAdsErrorMapper.notifyPaidEvent(
                    this,
                    adValue,
                    logger
                )
            }

        // The callback given to show forwards the earned RewardItem. With no loaded ad, this whole
        // method does nothing and nothing is reported.
        rewardedAd?.show(activity) { rewardItem ->
            GoogleAdsErrorMapper.notifyRewardEarned(this, rewardItem, logger)
        }
    }

    override fun onDestroy() {
        logger.debug {
            "onDestroy"
        }

        rewardedAd = null
    }
}
