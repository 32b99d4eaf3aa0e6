/*
 * Loads and shows one LevelPlay interstitial in one of two modes, fixed when the adapter is
 * constructed. In pooled mode, onLoad claims a shared entry from MelveLixAdPool under the pool's
 * lock, and onDestroy releases the claim. In the other mode, the adapter builds its own ad and
 * AdQuality monitor at construction, and onLoad wires the listeners and starts the request.
 * LevelPlay callbacks pass through the inner Listener into the handle methods, which forward
 * results to loadListener and showListener. Load-info updates wait in adapterProperty until
 * getUpdatedLoadInfo takes them, and AdQuality blocks are passed on as expirations through
 * replayOnceListener.
 */
package com.drabenex.xmediator.mediation.melvelix.interstitial

import android.app.Activity
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterLoadInfoProvider
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.MelveLixLoadParams
import com.drabenex.xmediator.mediation.melvelix.MelveLixToggles
import com.drabenex.xmediator.mediation.melvelix.debugCategory
import com.drabenex.xmediator.mediation.melvelix.getEcpm
import com.drabenex.xmediator.mediation.melvelix.isInvalid
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.toAdapterExpirationInfo
import com.drabenex.xmediator.mediation.melvelix.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.melvelix.toExtrasMap
import com.drabenex.xmediator.mediation.melvelix.aps.MelveLixMediationAPS
import com.drabenex.xmediator.mediation.melvelix.pool.MelveLixAdKey
import com.drabenex.xmediator.mediation.melvelix.pool.MelveLixAdPool
import com.drabenex.xmediator.mediation.melvelix.pool.PooledInterstitialAd
import com.drabenex.xmediator.mediation.melvelix.utils.ReplayOnceExpirationListener
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

/**
 * LevelPlay interstitial adapter.
 *
 * When [MelveLixToggles.nativeEnabled] is set, the underlying [LevelPlayInterstitialAd] is shared
 * through [MelveLixAdPool] per [MelveLixAdKey]; otherwise this adapter owns its own ad, monitored
 * by AdQuality.
 *
 * Expiration is signalled by [AdQualityAdMonitorListener.onAdBlocked].
 */
internal class MelveLixInterstitialAdapter(
    private val loadParams: MelveLixLoadParams
) : InterstitialAdapter(),
    ShowableFromAdSpace,
    AdapterLoadInfoProvider,
    Expirable {

    /**
     * Set only after a successful claim in onLoad and cleared in onDestroy; in pooled mode showAd
     * and isReady read the ad and monitor from it.
     */
    private var pooledAd: PooledInterstitialAd? = null
    /**
     * Auction id from the last load or info change; the global impression listener uses it to keep
     * only this ad's impressions.
     */
    private var auctionId: String? = null
    private var adListener: LevelPlayInterstitialAdListener? = null
    /**
     * Non-null only while a per-ad impression listener is attached; onDestroy checks it to decide
     * which listener registration to undo.
     */
    private var impressionDataListener: LevelPlayImpressionDataListener? = null

    /**
     * The toggle is read once, so a later toggle change never switches the mode of an adapter that
     * already exists.
     */
    private val pooled = MelveLixToggles.nativeEnabled
    /**
     * Adapters whose ad unit id and price floor give equal keys resolve to the same pool entry
     * through getOrPut in onLoad.
     */
    private val adKey = MelveLixAdKey(loadParams.adUnitId, loadParams.priceFloor)

    /**
     * Holds the current expiration listener, plus any expiration that arrived while no listener
     * was set.
     */
    internal val replayOnceListener = ReplayOnceExpirationListener()
    private val listener = Listener()
    /**
     * Holds the latest info change until getUpdatedLoadInfo reads it and resets it.
     */
    private var adapterProperty: MediationAdapterProperty<AdapterLoadInfo> = MediationAdapterProperty.Unchanged

    /**
     * Built at construction in non-pooled mode only: APS network data is set before the ad is
     * created, and a bid floor is applied only when priceFloor is non-null.
     */
    private val interstitialAd: LevelPlayInterstitialAd? = if (pooled) {
        null
    } else {
        MelveLixMediationAPS.setMelveLixAPSNetworkDataFor(loadParams.apsSlotId)
        val config = LevelPlayInterstitialAd.Config.Builder()
            .apply { loadParams.priceFloor?.let { setBidFloor(it) } }
            .build()
        LevelPlayInterstitialAd(loadParams.adUnitId, config)
    }
    /**
     * Created together with interstitialAd, so in non-pooled mode both are non-null, and in pooled
     * mode both are null.
     */
    private val adQualityMonitor: AdQualityAdMonitor? = if (pooled) {
        null
    } else {
        AdQualityServiceProvider
            .getService()
            .monitor(
                AdQualityAdInfo(
                    ad = interstitialAd,
                    adUnitId = loadParams.adUnitId,
                    adType = AdType.INTERSTITIAL,
                    mediation = AdQualityMediation.MELVELIX
                )
            )
    }

    override fun onLoad() {
        XMediatorLogger.info(debugCategory) { "onLoad: $this" }
        if (pooled) {
            // No ad is built in the constructor in pooled mode, so the APS network data is set
            // here, before the shared ad is used.
            MelveLixMediationAPS.setMelveLixAPSNetworkDataFor(loadParams.apsSlotId)
            // The lock on MelveLixAdPool guards both the pool map and each entry's adapter field.
            // The lookup, the ownership check and the claim must stay in one block, or two
            // adapters could claim the same entry.
            val acquire = synchronized(MelveLixAdPool) {
                // The first load for a key creates the entry; onDestroy only clears its adapter
                // field, so the entry stays in the map for later adapters.
                val entry = MelveLixAdPool.interstitialPool.getOrPut(adKey) { PooledInterstitialAd(adKey) }
                when (entry.adapter) {
                    // A free entry or one this adapter already holds is claimed, so calling onLoad
                    // again on the same adapter still succeeds.
                    null, this@MelveLixInterstitialAdapter -> {
                        entry.adapter = this@MelveLixInterstitialAdapter
                        success(entry)
                    }

                    else -> error(
                        AdapterLoadError.RequestFailed(
                            adapterCode = 100302,
                            errorName = "ad_unit_busy",
                            reason = "LevelPlay interstitial ad unit ${adKey.adUnitId} is " +
                                "currently held by another adapter"
                        )
                    )
                }
            }
            // The failure callback runs after the synchronized block, so the listener is never
            // called while the pool lock is held.
            when (acquire) {
                is Either.Error -> {
                    XMediatorLogger.warning(Category.melveLixCategory) {
                        "Failed to acquire pooled interstitial: ${acquire.error}"
                    }
                    loadListener?.onFailedToLoad(acquire.error)
                }

                is Either.Success -> {
                    pooledAd = acquire.value
                    val entry = acquire.value
                    // A shared ad that is already ready and has cached info from an earlier load
                    // is reported as loaded at once, with no new request; if it is ready but the
                    // cached info is null, it is loaded again.
                    val ready = entry.ad.isAdReady()
                    val cachedInfo = entry.adInfo
                    if (ready && cachedInfo != null) {
                        XMediatorLogger.info(Category.melveLixCategory) {
                            "onAdLoaded (pooled, cached): $cachedInfo"
                        }
                        handleLoaded(cachedInfo)
                    } else {
                        entry.ad.loadAd()
                    }
                }
            }
        } else {
            val ad = interstitialAd
            val monitor = adQualityMonitor
            if (ad != null && monitor != null) {
                // The same Listener is passed as both the ad listener and the monitor listener, so
                // AdQuality blocks reach onAdBlocked; the wrapped listener that start returns is
                // the one given to the ad.
                adListener = monitor.start(
                    listener,
                    listener
                ) as LevelPlayInterstitialAdListener
                ad.setListener(adListener)
                // With the toggle on, impressions come from a per-ad listener; with it off, the
                // shared Listener is registered globally and filters impressions by format and
                // auction id.
                if (MelveLixToggles.rewardedEnabled) {
                    impressionDataListener = ImpressionDataListener()
                    ad.setImpressionDataListener(impressionDataListener)
                } else {
                    LevelPlay.addImpressionDataListener(listener)
                }
                // The request starts only after every listener is attached, so no early callback
                // is lost.
                ad.loadAd()
            }
        }
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        showAd(activity, adSpace)
    }

    override fun onShowed(activity: Activity) {
        showAd(activity, null)
    }

    private fun showAd(activity: Activity, adSpace: String?) {
        // Pooled mode before onLoad or after onDestroy has no pooledAd, which leads to the
        // ad_not_available failure below.
        val finalMonitor = if (pooled) pooledAd?.monitor else adQualityMonitor
        val finalAd = if (pooled) pooledAd?.ad else interstitialAd
        if (finalMonitor != null && finalAd != null) {
            // If AdQuality's canShow returns false, the ad is not shown and the show fails with a
            // blocked error instead.
            if (finalMonitor.canShow()) {
                finalAd.showAd(activity, adSpace)
            } else {
                showListener?.onFailedToShow(
                    AdapterShowError.ShowFailed(errorName = "Blocked by AdQuality")
                )
            }
        } else {
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(errorName = "ad_not_available")
            )
        }
    }

    override fun onDestroy() {
        if (pooled) {
            // Takes the same lock as onLoad, so a release cannot interleave with another adapter's
            // claim of the same entry.
            synchronized(MelveLixAdPool) {
                val entry = MelveLixAdPool.interstitialPool[adKey]
                // Clear the shared entry's adapter ref only if we still own it.
                if (entry != null && entry.adapter === this@MelveLixInterstitialAdapter) {
                    entry.adapter = null
                }
            }
            // The local reference is dropped whether or not this adapter still owned the entry, so
            // showAd and isReady then treat the ad as unavailable.
            pooledAd = null
        } else {
            val ad = interstitialAd
            // The listener which onLoad actually added is the one removed, even if the toggle has
            // changed since.
            if (impressionDataListener != null) {
                impressionDataListener = null
                ad?.setImpressionDataListener(null)
            } else {
                // This undoes the global registration made in onLoad when the rewardedEnabled
                // toggle was off.
                LevelPlay.removeImpressionDataListener(listener)
            }
            ad?.setListener(null)
            adListener = null
        }
    }

    /**
     * Reads and writes go through replayOnceListener, so Listener.onAdBlocked and this property
     * share one target.
     */
    override var expirationListener: AdapterExpirationListener?
        get() = replayOnceListener.listener
        set(value) {
            // Replay a pending expiration once to the newly set listener
            val pending = replayOnceListener.pendingExpiration
            // Setting null leaves a pending expiration in place, so a later non-null listener
            // still receives it exactly once.
            if (pending != null && value != null) {
                value.onExpired(pending)
                replayOnceListener.pendingExpiration = null
            }
            replayOnceListener.listener = value
        }

    /**
     * Read-and-reset: after one Updated is returned, later calls return Unchanged until the next
     * onAdInfoChanged.
     */
    override fun getUpdatedLoadInfo(): MediationAdapterProperty<AdapterLoadInfo> {
        val property = adapterProperty
        adapterProperty = MediationAdapterProperty.Unchanged
        return property
    }

    /**
     * Returns false whenever the mode's ad is absent, for example in pooled mode before a
     * successful onLoad.
     */
    override fun isReady(): Boolean = if (pooled) pooledAd?.ad?.isAdReady() == true else interstitialAd?.isAdReady() == true

    /**
     * Updates auctionId so that global impression filtering follows the new auction, and stores
     * the network and eCPM for getUpdatedLoadInfo to pick up.
     */
    internal fun handleAdInfoChanged(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        XMediatorLogger.info(Category.melveLixCategory) {
            "onAdInfoChanged: $adInfo"
        }
        adapterProperty = MediationAdapterProperty.Updated(
            AdapterLoadInfo(
                subNetwork = adInfo.adNetwork,
                extras = getEcpm(adInfo).toExtrasMap()
            )
        )
    }

    internal fun handleDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        XMediatorLogger.warning(Category.melveLixCategory) {
            "onAdDisplayFailed: $error, $adInfo"
        }
        showListener?.onFailedToShow(
            AdapterShowError.ShowFailed(error.errorCode, error.errorMessage)
        )
    }

    /**
     * Reached either from the per-ad impression listener or from a global impression that passed
     * the filter in Listener.
     */
    internal fun handleImpression(impressionData: LevelPlayImpressionData) {
        XMediatorLogger.info(Category.melveLixCategory) {
            "onImpressionSuccess: $impressionData"
        }
        showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
    }

    internal fun handleLoadFailed(error: LevelPlayAdError) {
        XMediatorLogger.info(Category.melveLixCategory) {
            "onAdLoadFailed: $error"
        }
        loadListener?.onFailedToLoad(
            AdapterLoadError.RequestFailed(error.errorCode, error.errorMessage)
        )
    }

    /**
     * Used both for live load callbacks and for the cached pooled path in onLoad; an ad whose info
     * counts as invalid is reported as a failed load with code 100301.
     */
    internal fun handleLoaded(adInfo: LevelPlayAdInfo) {
        if (adInfo.isInvalid) {
            XMediatorLogger.error(Category.melveLixCategory) {
                "Loaded ad not available: ${this@MelveLixInterstitialAdapter}, $adInfo"
            }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = 100301,
                    errorName = "invalid_ad"
                )
            )
        } else {
            // Recording the auction id here lets impressions from this load pass the filter in
            // Listener.onImpressionSuccess.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.melveLixCategory) {
                "onAdLoaded: $adInfo"
            }
            loadListener?.onLoaded(
                AdapterLoadInfo(
                    subNetwork = adInfo.adNetwork,
                    extras = getEcpm(adInfo).toExtrasMap()
                )
            )
        }
    }

    /**
     * Per-ad impression data listener. Used only when
     * [MelveLixToggles.rewardedEnabled] is true.
     */
    private inner class ImpressionDataListener : LevelPlayImpressionDataListener {
        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            handleImpression(impressionData)
        }
    }

    /**
     * One object serves as the interstitial listener, the global impression listener and the
     * AdQuality listener, so every callback reaches the same adapter.
     */
    private inner class Listener :
        LevelPlayInterstitialAdListener,
        LevelPlayImpressionDataListener,
        AdQualityAdMonitorListener {

        // AdQualityAdMonitorListener
        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            val category = Category.melveLixCategory
            XMediatorLogger.info(category) {
                "onAdBlocked: $ad, $blockedInfo"
            }
            // Sent through replayOnceListener, so a block that arrives before any
            // expirationListener is set is kept and replayed later.
            replayOnceListener.onExpired(blockedInfo.toAdapterExpirationInfo())
        }

        // LevelPlayInterstitialAdListener
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) {
                "onAdClicked: $adInfo"
            }
            showListener?.onClicked()
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) {
                "onAdClosed: $adInfo"
            }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            handleDisplayFailed(error, adInfo)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) {
                "onAdDisplayed: $adInfo"
            }
            showListener?.onShowed()
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            handleAdInfoChanged(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            handleLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            handleLoaded(adInfo)
        }

        // LevelPlayImpressionDataListener
        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            // Global registration sees impressions from every ad, so only interstitial impressions
            // whose auction id matches this adapter's are passed on; before any load, auctionId is
            // null and matches only data with a null auction id.
            if (impressionData.adFormat == "interstitial" &&
                impressionData.auctionId == this@MelveLixInterstitialAdapter.auctionId
            ) {
                handleImpression(impressionData)
            }
        }
    }
}
