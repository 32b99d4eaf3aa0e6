/*
 * Runs MRGS interstitials through ironSource. The constructor reads the "mrgs" instance id and
 * copies application settings into the network adapter. loadAd takes the cached advert for that id
 * and routes its load callbacks to the mediation listener, and showAd attaches a close callback
 * before showing. The advert is kept in advertising, so isAdAvailable, showAd and releaseMemory
 * act on the most recently looked-up one, and showAd fails until loadAd has found an advert.
 */
package com.ironsource.adapters.custom.mrgs

import android.app.Activity
import android.util.Log

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

import device.id.AdvertisingIdProvider

import games.my.mrgs.advertising.MRGSAdvert
import games.my.mrgs.advertising.internal.m_2

class MRGSCustomInterstitial(settings: NetworkSettings?) :
    BaseInterstitial<MRGSCustomAdapter>(settings) {
    /**
     * Set on every loadAd call, even to null, so a failed lookup clears the previous advert.
     */
    private var advertising: m_2? = null
    internal val instanceId: String?

    companion object {
        // Held in the companion, so every interstitial instance shares this manager and any
        // instance's releaseMemory resets it.
        val waterfallIdManager = WaterfallIdManager()
    }

    init {
        // Gives the adapter's init the credential source; the safe call skips this when
        // networkAdapter is null.
        networkAdapter?.appSettings = settings?.applicationSettings
        // A null id makes every loadAd fail before any advert is requested.
        instanceId = networkSettings.interstitialSettings?.getString("mrgs")
        Log.w("MRGSCustomInterstitial", "Prepare adapter: instanceId - $instanceId")
    }

    /**
     * False until loadAd has stored an advert.
     */
    override fun isAdAvailable(adData: AdData) = advertising?.canShowContent() ?: false

    /**
     * Does nothing unless an advert was stored; it drops the load delegate set in loadAd and the
     * show delegate set in showAd, and resets the shared waterfall id.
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
        listener: InterstitialAdListener
    ) {
        if (instanceId.isNullOrEmpty()) {
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, "Couldn't load rewarded video, cause instance is null or empty.")
            return
        }

        // Loads for the same instanceId share one cached advert; the safe cast gives null if the
        // object is not an m_2.
        val advert = networkAdapter?.getInterstitialAdvert(instanceId) as? m_2
        advertising = advert

        if (advert == null) {
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, "Couldn't load interstitial, cause advert is null.")
            return
        }

        // Each load replaces this delegate, so on a shared advert only the latest listener hears
        // load results.
        advert.c = object : MRGSAdvert.LoadDelegate {
            override fun onAdvertisingLoaded() {
                Log.w("MRGSCustomInterstitial", "Loading success: instanceId - $instanceId")
                listener.onAdLoadSuccess()
            }

            override fun onAdvertisingLoadingError() {
                Log.w("MRGSCustomInterstitial", "Loading failed: instanceId - $instanceId")
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1, "Couldn't load interstitial.")
            }
        }

        // Loading starts once the tracking status is known.
        val advId = AdvertisingIdProvider.getInstance()
        // Everything below runs inside the callback, and the value the callback passes in goes
        // through as the last argument.
        fetchTrackingStatus(activity, advId) {
            val waterfall = adData.getAdUnitData().get("adUnit")
            val adUnit = waterfall?.toString()
            // Comes from the class-wide manager, so interstitial loads share it until a
            // releaseMemory resets it.
            val waterfallId = waterfallIdManager.getOrCreate()
            val ls = getConsentString(activity)
            val privacy = getPrivacyString(activity)
            Log.w("MRGSCustomInterstitial", "Start loading: instanceId - $instanceId, waterfallId - $waterfallId")
            advert.b(adUnit, instanceId, waterfallId, ls, privacy, it)
        }
    }

    override fun showAd(adData: AdData, listener: InterstitialAdListener) {
        // Covers showAd called with no advert stored by loadAd.
        if(advertising == null) {
            listener.onAdShowFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL.ordinal, "Couldn't show interstitial, cause advert is null.")
            return
        }

        // Set before showContent so the close callback is already in place.
        advertising?.d_3 = MRGSAdvert.ShowDelegate {
            listener.onAdClosed()
        }

        // onAdOpened is reported before showContent is called, not from an MRGS callback.
        listener.onAdOpened()
        Log.w("MRGSCustomInterstitial", "Show content: instanceId - $instanceId")
        advertising?.showContent()
    }
}
