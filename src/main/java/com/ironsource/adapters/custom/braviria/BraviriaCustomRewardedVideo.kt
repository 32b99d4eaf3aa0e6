package com.ironsource.adapters.custom.braviria

import android.app.Activity

import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdLoadCallback
import com.braviria.ads.RewardedAdShowListener
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.auctionId
import com.braviria.internal.utils.instanceName
import com.braviria.internal.utils.mediationNetwork
import com.ironsource.adapters.custom.braviria.internal.WaterfallIdManager
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

/**
 * Rewarded video ad unit backed by Braviria RewardedAd, the rewarded twin of
 * [BraviriaCustomInterstitial].
 */
class BraviriaCustomRewardedVideo(networkSettings: NetworkSettings) : BaseRewardedVideo<BraviriaCustomAdapter>(networkSettings) {
    companion object {
        private val waterfallIdManager: WaterfallIdManager = WaterfallIdManager()

        /** Fills the load request of a rewarded video with its waterfall id and instance name. */
        @JvmStatic
        fun fillLoadRequest(rewardedVideo: BraviriaCustomRewardedVideo, builder: AdRequest.Builder) {
            builder.auctionId = waterfallIdManager.getOrCreate()
            builder.instanceName = rewardedVideo.instanceId
            builder.mediationNetwork = AdSystem.IRON_SOURCE
        }
    }

    private var activity: Activity? = null
    private var rewardedAd: RewardedAd? = null
    internal val instanceId: String?

    init {
        networkAdapter?.appSettings = networkSettings.applicationSettings
        instanceId = this.networkSettings.rewardedVideoSettings?.getString("cpmValue")
        networkAdapter?.log("AptCustomRewardedVideo", "Creating ad $instanceId")
    }

    override fun isAdAvailable(adData: AdData): Boolean = rewardedAd?.canShowAd() == true

    override fun releaseMemory() {
        super.releaseMemory()
        networkAdapter?.log("AptCustomRewardedVideo", "Release $instanceId")
        activity = null
        rewardedAd?.release()
        rewardedAd = null
        waterfallIdManager.reset()
    }

    override fun loadAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        this.activity = activity
        if (instanceId.isNullOrEmpty()) {
            val message = "Couldn't load rewarded video, cause instanceId is null or empty."
            networkAdapter?.log("AptCustomRewardedVideo", message, null)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, message)
            return
        }
        val adRequest = AdRequest { fillLoadRequest(this@BraviriaCustomRewardedVideo, this) }
        networkAdapter?.log("AptCustomRewardedVideo", "Loading ad $instanceId, waterfallId: ${adRequest.auctionId}")
        RewardedAd.load(
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoadFailed(error: AptError) {
                    networkAdapter?.log("AptCustomRewardedVideo", "ad $instanceId loading is failed", error)
                    listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1, "Couldn't load rewarded video")
                }

                override fun onAdLoaded(advertising: Advertising) {
                    networkAdapter?.log("AptCustomRewardedVideo", "ad $instanceId loading is success", null)
                    rewardedAd = advertising as RewardedAd
                    listener.onAdLoadSuccess()
                }
            }
        )
    }

    override fun showAd(adData: AdData, listener: RewardedVideoAdListener) {
        val rewardedAd = rewardedAd
        if (rewardedAd == null) {
            val message = "Couldn't show rewarded video, cause advert is null"
            networkAdapter?.log("AptCustomRewardedVideo", message, null)
            listener.onAdShowFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL.ordinal, message)
            return
        }
        rewardedAd.onAdShowListener = object : RewardedAdShowListener() {
            override fun onAdClicked(advertising: Advertising) {
                networkAdapter?.log("AptCustomRewardedVideo", "ad $instanceId is clicked", null)
                listener.onAdClicked()
            }

            override fun onAdDisplayed(advertising: Advertising) {
                listener.onAdOpened()
                listener.onAdShowSuccess()
            }

            override fun onAdDisplayFailed(advertising: Advertising, error: AptError) {
                networkAdapter?.log("AptCustomRewardedVideo", "ad $instanceId playing is failed", error)
                listener.onAdShowFailed(error.code, error.message)
            }

            override fun onRewarded(advertising: RewardedAd) {
                networkAdapter?.log("AptCustomRewardedVideo", "ad $instanceId is rewarded", null)
                listener.onAdRewarded()
            }

            override fun onAdHidden(advertising: Advertising) {
                networkAdapter?.log("AptCustomRewardedVideo", "ad $instanceId was finished", null)
                listener.onAdClosed()
            }
        }
        val activity = activity
        if (activity == null) {
            val message = "Couldn't show rewarded video, cause activity is null"
            networkAdapter?.log("AptCustomRewardedVideo", message, null)
            listener.onAdShowFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL.ordinal, message)
            return
        }
        rewardedAd.show(activity)
    }
}
