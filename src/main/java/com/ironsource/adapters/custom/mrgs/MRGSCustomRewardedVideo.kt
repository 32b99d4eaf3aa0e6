/*
 * Runs MRGS rewarded video through ironSource. The constructor stores the rewarded "mrgs" instance
 * id and hands application settings to the network adapter. loadAd gets a new advert from the
 * adapter and routes its load callbacks to the listener. showAd registers a close callback that
 * also grants the reward. Each load replaces advertising, so isAdAvailable, showAd and
 * releaseMemory see only the latest advert, and a companion waterfall id manager is shared across
 * all rewarded instances.
 */
package com.ironsource.adapters.custom.mrgs

import android.app.Activity
import android.util.Log

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

import device.id.AdvertisingIdProvider

import games.my.mrgs.advertising.MRGSAdvert
import games.my.mrgs.advertising.internal.m_2

class MRGSCustomRewardedVideo(networkSettings: NetworkSettings) :
    BaseRewardedVideo<MRGSCustomAdapter>(networkSettings) {
    /**
     * Overwritten on each load, including with null when the factory fails.
     */
    private var advertising: m_2? = null
    internal val instanceId: String?

    companion object {
        // A separate instance from the interstitial one, reset by any rewarded instance's
        // releaseMemory.
        val waterfallIdManager = WaterfallIdManager()
    }

    init {
        // Here networkSettings is the constructor parameter, while the next line reads the base
        // class property.
        networkAdapter?.appSettings = networkSettings.applicationSettings
        instanceId = this.networkSettings.rewardedVideoSettings?.getString("mrgs")
        Log.w("MRGSCustomRewardedVideo", "Prepare adapter: instanceId - $instanceId")
    }

    /**
     * False until loadAd has stored an advert.
     */
    override fun isAdAvailable(adData: AdData) = advertising?.canShowContent() ?: false

    /**
     * Does nothing unless an advert was stored; it clears the load and show delegates and resets
     * the shared waterfall id.
     */
    override fun releaseMemory() {
        super.releaseMemory()
        advertising?.let { adv ->
            waterfallIdManager.reset()
            adv.c = null
            adv.d_3 = null
            adv.e?.let { adv.a(it) }
            adv.e = null
        }
    }

    override fun loadAd(
        adData: AdData,
        activity: Activity,
        listener: RewardedVideoAdListener
    ) {
        // The id does not choose the advert here; it is only checked and then passed along when
        // loading starts.
        if (instanceId.isNullOrEmpty()) {
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, "Couldn't load rewarded video, cause instance is null or empty.")
            return
        }

        // Each load asks for a new advert, and the delegates on the previous advert are not
        // cleared here.
        val advert = networkAdapter?.getRewardedVideoAdvert() as? m_2
        advertising = advert

        if (advert == null) {
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, "Couldn't load rewarded video, cause advert is null")
            return
        }

        // The delegate is attached before loading starts, which happens later inside the callback.
        advert.c = object : MRGSAdvert.LoadDelegate {
            override fun onAdvertisingLoaded() {
                Log.w("MRGSCustomRewardedVideo", "Loading success: instanceId - $instanceId")
                listener.onAdLoadSuccess()
            }

            override fun onAdvertisingLoadingError() {
                Log.w("MRGSCustomRewardedVideo", "Loading failed: instanceId - $instanceId")
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1, "Couldn't load rewarded video")
            }
        }

        // Loading starts once the tracking status is known.
        val advId = AdvertisingIdProvider.getInstance()
        // Loading starts inside this callback, and the value it passes in goes through as the last
        // argument.
        fetchTrackingStatus(activity, advId) {
            val waterfall = adData.getAdUnitData().get("adUnit")
            val adUnit = waterfall?.toString()
            // Comes from the class-wide rewarded manager, so it stays the same across loads until
            // a releaseMemory resets it.
            val waterfallId = waterfallIdManager.getOrCreate()
            val ls = getConsentString(activity)
            val privacy = getPrivacyString(activity)
            Log.w("MRGSCustomRewardedVideo", "Start loading: instanceId - $instanceId, waterfallId - $waterfallId")
            advert.b(adUnit, instanceId, waterfallId, ls, privacy, it)
        }
    }

    override fun showAd(adData: AdData, listener: RewardedVideoAdListener) {
        // Covers showAd called with no advert stored by loadAd.
        if(advertising == null) {
            listener.onAdShowFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL.ordinal, "Couldn't show rewarded video, cause advert is null")
            return
        }

        // The reward fires right after onAdClosed with no completion check, so every close that
        // reaches this delegate counts as rewarded.
        advertising?.d_3 = MRGSAdvert.ShowDelegate {
            listener.onAdClosed()
            listener.onAdRewarded()
        }

        // onAdOpened is reported before showContent is called, not from an MRGS callback.
        listener.onAdOpened()
        Log.w("MRGSCustomRewardedVideo", "Show content: instanceId - $instanceId")
        advertising?.showContent()
    }
}
