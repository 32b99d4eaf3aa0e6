/*
 * Runs the Moloco rewarded-video lifecycle under the LevelPlay base adapter. Bidding data comes
 * from the shared network adapter. loadAd checks the ad unit id and server data, asks the Moloco
 * SDK to create a RewardedInterstitialAd, stores it, then loads it with the server data. showAd
 * shows the stored ad only if it reports loaded, and destroyAd releases it on the main thread. The
 * single rewardedAd field is the shared state: each load replaces it, so only the latest ad can be
 * shown or destroyed.
 */
package com.ironsource.adapters.moloco.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.adapters.moloco.MolocoAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo

class MolocoRewardedAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseRewardedVideo<MolocoAdapter>(networkSettings) {

    /**
     * Bound to the main looper, so destroy work runs on the UI thread whatever thread calls
     * destroyAd.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var rewardedAd: RewardedInterstitialAd? = null

    override fun collectBiddingData(
        data: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        // A local copy lets the null check smart-cast; the inherited property could not be
        // smart-cast directly.
        val networkAdapter = networkAdapter
        if (networkAdapter == null) {
            IronLog.INTERNAL.error("Adapter is not available")
            biddingDataCallback.onFailure("Adapter is not available")
            return
        }
        networkAdapter.collectBiddingData(context, biddingDataCallback)
    }

    override fun loadAd(
        adData: AdData,
        context: Context,
        listener: RewardedVideoAdListener
    ) {
        val adUnitId = adData.getString("adUnitId")
        IronLog.ADAPTER_API.verbose(String.format("adUnitId = %s", adUnitId ?: ""))

        // This check covers both a missing key and an empty value, and both fail at once without
        // contacting Moloco.
        if (adUnitId.isNullOrEmpty()) {
            IronLog.INTERNAL.error(String.format("Missing params - %s", "adUnitId"))

            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                String.format("Missing params - %s", "adUnitId")
            )
            return
        }

        // serverData is the payload handed to load below, so an absent or empty value stops the
        // request here.
        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")

            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                "serverData is empty"
            )
            return
        }

        // The SDK answers through this callback, either with an error, with no error and no ad, or
        // with the created ad.
        Moloco.createRewardedInterstitial(
            MolocoAdapter.mediationInfo,
            adUnitId
        ) { adCreateResponse: RewardedInterstitialAd?, error: MolocoAdError.AdCreateError? ->
            if (error != null) {
                IronLog.ADAPTER_CALLBACK.error(
                    String.format(
                        "errorCode = %s, errorMessage = %s",
                        error.errorCode,
                        error.description
                    )
                )

                listener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    error.errorCode,
                    error.description
                )

                return@createRewardedInterstitial
            }

            // No error but also no ad is reported with its own code and message, separate from the
            // SDK error path.
            if (adCreateResponse == null) {
                listener.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    1000,
                    "invalid configuration"
                )
                return@createRewardedInterstitial
            }

            // The ad is stored before load starts, so isAdAvailable can report false until the
            // load completes rather than seeing no ad at all.
            rewardedAd = adCreateResponse
            adCreateResponse.load(serverData, MolocoRewardedLoadListener(listener))
        }
    }

    override fun showAd(
        adData: AdData,
        activity: Activity,
        listener: RewardedVideoAdListener
    ) {
        IronLog.ADAPTER_API.verbose()

        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(
                1001,
                "Ad not available"
            )
            return
        }

        // Each show wraps the caller's listener in a new Moloco show listener.
        rewardedAd?.show(MolocoRewardedShowListener(listener))
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // This is true only when an ad exists and Moloco reports it loaded; an ad that was created
        // but is still loading counts as unavailable.
        return (rewardedAd !== null && rewardedAd?.isLoaded() == true)
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()

        // The posted block runs later on the main thread, so the field stays set until then and is
        // cleared only after destroy.
        mainHandler.post {
            rewardedAd?.destroy()
            rewardedAd = null
        }
    }
}
