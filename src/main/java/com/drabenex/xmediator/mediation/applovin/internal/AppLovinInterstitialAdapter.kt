/*
 * Loads and shows AppLovin interstitials by zone id, using a registry of queued ads shared by all
 * instances. onLoad claims the zone's entry by setting inUse. It then reports loaded at once if an
 * ad is already queued, or asks the SDK for one through AppLovinAdLoadListenerAdapter. onShowed
 * takes one queued ad, displays it and releases the claim, and onDestroy releases a claim that is
 * still held. Every registry access happens under a lock on REGISTRY.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.app.Application
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.LinkedList

/**
 * Interstitial adapter that loads AppLovin ads by zone id.
 *
 * Loaded ads are queued per zone id in a static registry. Only one adapter may hold a zone id at a time;
 * a load for a zone id that is already in use fails with ALREADY_LOADED.
 */
internal class AppLovinInterstitialAdapter(
    private val application: Application,
    private val params: AppLovinLoadParams
) : InterstitialAdapter() {

    /**
     * True only while this instance holds the zone's claim. It guards each release so that an
     * instance refused with ALREADY_LOADED never clears a claim held by another instance.
     */
    private var loadRequested = false

    override val isReady: Boolean
        get() {
            val zoneId = params.zoneId
            return synchronized(REGISTRY) {
                // The entry is created only by getOrPut in onLoad. If no onLoad has run for this
                // zone id in the process, the !! throws.
                REGISTRY.ads[zoneId]!!.queue.isNotEmpty()
            }
        }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter destroyed!" }
        if (loadRequested) {
            val zoneId = params.zoneId
            synchronized(REGISTRY) {
                REGISTRY.ads[zoneId]!!.inUse = false
            }
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter load called" }
        val zoneId = params.zoneId
        // Checks and sets the flag under one lock, so when two adapters load the same zone id,
        // only the first gets true and the second fails below.
        loadRequested = synchronized(REGISTRY) {
            REGISTRY.ads.getOrPut(zoneId) { PreloadedAd(LinkedList()) }.let {
                if (it.inUse) {
                    false
                } else {
                    it.inUse = true
                    true
                }
            }
        }
        if (loadRequested) {
            XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter load adapter-specific checks passed" }

            val preloaded = synchronized(REGISTRY) { REGISTRY.ads[zoneId]!!.queue.isNotEmpty() }
            if (preloaded) {
                // An ad for this zone id is already queued
                loadListener?.onLoaded()
                XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter load finished - take ad from cache" }
            } else {
                AppLovinSdk.getInstance(application).adService.loadNextAdForZoneId(
                    zoneId,
                    AppLovinAdLoadListenerAdapter(this)
                )
                XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter load finished - requested new ad." }
            }
        } else {
            XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter load skipped (ALREADY_LOADED)" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter show called" }
        val zoneId = params.zoneId
        // Removes the oldest queued ad under the lock; an empty queue gives null.
        val ad = synchronized(REGISTRY) { REGISTRY.ads[zoneId]!!.queue.poll() }
        if (ad != null) {
            XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter show adapter-specific checks passed for ad($ad)" }

            val appLovinListener = MaxAdDisplayListener(this)
            val appLovinAd = AppLovinInterstitialAd.create()
            appLovinAd.setAdDisplayListener(appLovinListener)
            appLovinAd.setAdClickListener(appLovinListener)
            appLovinAd.showAndRender(ad)
            XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter show successful" }

            // Releasing the claim after showing lets another adapter load this zone. Resetting
            // loadRequested stops a later onDestroy from releasing it a second time.
            if (loadRequested) {
                synchronized(REGISTRY) {
                    REGISTRY.ads[zoneId]!!.inUse = false
                }
            }
            loadRequested = false
        } else {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "NO_LONGER_AVAILABLE"))
            XMediatorLogger.debug(Category.appLovin) { "AppLovinInterstitialAdapter show skipped - failed (no longer available)" }
        }
    }

    companion object {
        /**
         * Lives in the companion object, so one registry is shared by every instance in the
         * process.
         */
        private val REGISTRY = PreloadedAdRegistry()
    }
}
