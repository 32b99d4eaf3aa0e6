/*
 * Loads and shows Braviria interstitials for one ironSource instance. The constructor passes the
 * network's application settings to the adapter and reads the instance id. loadAd stores the
 * activity, builds an AdRequest tagged with a waterfall id from a manager shared by every instance
 * of this class, and keeps the loaded ad. showAd connects Braviria show events to the ironSource
 * listener and shows the ad in the stored activity, so a successful loadAd must come first.
 * releaseMemory drops the ad and the activity and resets the shared waterfall id.
 */
package com.ironsource.adapters.custom.braviria

import android.app.Activity

import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdLoadCallback
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.auctionId
import com.braviria.internal.utils.instanceName
import com.braviria.internal.utils.mediationNetwork
import com.ironsource.adapters.custom.braviria.internal.WaterfallIdManager
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

/**
 * Interstitial ad unit backed by Braviria InterstitialAd. It keeps the last loaded ad and the
 * activity from the last loadAd.
 */
class BraviriaCustomInterstitial(networkSettings: NetworkSettings) : BaseInterstitial<BraviriaCustomAdapter>(networkSettings) {
    companion object {
        /**
         * The manager lives in the companion object, so all interstitial instances share it, and
         * releaseMemory on any one of them resets it for all.
         */
        private val waterfallIdManager: WaterfallIdManager = WaterfallIdManager()

        /** Fills the load request of an interstitial with its waterfall id and instance name. */
        @JvmStatic
        fun fillLoadRequest(interstitial: BraviriaCustomInterstitial, builder: AdRequest.Builder) {
            // The id returned by getOrCreate becomes the request's auctionId. The instance name
            // and the ironSource network tag are set alongside it.
            builder.auctionId = waterfallIdManager.getOrCreate()
            builder.instanceName = interstitial.instanceId
            builder.mediationNetwork = AdSystem.IRON_SOURCE
        }
    }

    /**
     * Holds the activity from the most recent loadAd. showAd presents in it, and releaseMemory
     * clears it.
     */
    private var activity: Activity? = null
    /**
     * Set in onAdLoaded. isAdAvailable and showAd both depend on it.
     */
    private var interstitialAd: InterstitialAd? = null
    internal val instanceId: String?

    init {
        // Gives the adapter the settings its init needs. Nothing is set when networkAdapter is
        // null.
        networkAdapter?.appSettings = networkSettings.applicationSettings
        // The id is null when interstitialSettings is null. loadAd refuses to request an ad when
        // the id is null or empty.
        instanceId = this.networkSettings.interstitialSettings?.getString("cpmValue")
        networkAdapter?.log("AptCustomInterstitial", "Creating ad $instanceId")
    }

    /**
     * Returns true only when an ad has loaded and Braviria reports that it can be shown. It is
     * false before any load and after releaseMemory.
     */
    override fun isAdAvailable(adData: AdData): Boolean {
        return interstitialAd?.canShowAd() == true
    }

    override fun releaseMemory() {
        super.releaseMemory()
        networkAdapter?.log("AptCustomInterstitial", "Release $instanceId")
        activity = null
        // Releases the Braviria ad before the reference is dropped.
        interstitialAd?.release()
        interstitialAd = null
        waterfallIdManager.reset()
    }

    override fun loadAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        this.activity = activity
        // The activity has already been stored at this point. The failure goes to the listener
        // with error code 0, and no request is made.
        if (instanceId.isNullOrEmpty()) {
            val errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
            val message = "Couldn't load rewarded video, cause instanceId is null or empty."
            networkAdapter?.log("AptCustomInterstitial", message, null)
            listener.onAdLoadFailed(errorType, 0, message)
            return
        }
        // The builder lambda hands its builder to fillLoadRequest, which gives the request its
        // auction id and instance name.
        val adRequest = AdRequest { fillLoadRequest(this@BraviriaCustomInterstitial, this) }
        networkAdapter?.log("AptCustomInterstitial", "Loading ad $instanceId, waterfallId: ${adRequest.auctionId}")
        InterstitialAd.load(
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoadFailed(error: AptError) {
                    val errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
                    networkAdapter?.log("AptCustomInterstitial", "ad $instanceId loading is failed", error)
                    // Every load failure is reported with code 1. The Braviria error itself only
                    // goes to the log.
                    listener.onAdLoadFailed(errorType, 1, "Couldn't load rewarded video")
                }

                override fun onAdLoaded(advertising: Advertising) {
                    networkAdapter?.log("AptCustomInterstitial", "ad $instanceId loading is success", null)
                    // The ad is stored before onAdLoadSuccess, so isAdAvailable already returns
                    // true when the listener is told.
                    interstitialAd = advertising as InterstitialAd
                    listener.onAdLoadSuccess()
                }
            }
        )
    }

    override fun showAd(adData: AdData, listener: InterstitialAdListener) {
        // A local copy lets the null check smart-cast the mutable property.
        val interstitialAd = interstitialAd
        if (interstitialAd == null) {
            val errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
            val message = "Couldn't show rewarded video, cause advert is null"
            networkAdapter?.log("AptCustomInterstitial", message, null)
            // The ordinal of the error type serves as the error code here.
            listener.onAdShowFailed(errorType.ordinal, message)
            return
        }
        // The listener is attached before the activity check, so it stays set even if showing then
        // fails.
        interstitialAd.onAdShowListener = object : InterstitialAdShowListener() {
            override fun onAdClicked(advertising: Advertising) {
                networkAdapter?.log("AptCustomInterstitial", "ad $instanceId is clicked", null)
                listener.onAdClicked()
            }

            // A single display event reports both opened and show success, in that order.
            override fun onAdDisplayed(advertising: Advertising) {
                listener.onAdOpened()
                listener.onAdShowSuccess()
            }

            override fun onAdDisplayFailed(advertising: Advertising, error: AptError) {
                networkAdapter?.log("AptCustomInterstitial", "ad $instanceId playing is failed", error)
                // Braviria's own error code and message are passed through unchanged.
                listener.onAdShowFailed(error.code, error.message)
            }

            override fun onAdHidden(advertising: Advertising) {
                networkAdapter?.log("AptCustomInterstitial", "ad $instanceId was finished", null)
                listener.onAdClosed()
            }
        }
        networkAdapter?.log("AptCustomInterstitial", "ad $instanceId try to show content")
        val activity = activity
        if (activity == null) {
            val errorType = AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
            val message = "ad $instanceId Couldn't show rewarded video, cause activity is null"
            networkAdapter?.log("AptCustomInterstitial", message, null)
            listener.onAdShowFailed(errorType.ordinal, "Couldn't show rewarded video, cause activity is null")
            return
        }
        // Reads the property again with ?. instead of using the local copy, so nothing is shown if
        // the property has become null since the check.
        this.interstitialAd?.show(activity)
    }
}
