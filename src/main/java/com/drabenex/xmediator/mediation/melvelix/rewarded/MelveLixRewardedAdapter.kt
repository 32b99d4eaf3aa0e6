/*
 * Adapts a LevelPlay rewarded ad to the mediation core's rewarded adapter contract, either by
 * claiming a shared entry from MelveLixAdPool or by owning a private ad for the adapter's
 * lifetime. onLoad claims or creates the ad and starts loading. LevelPlay callbacks reach the
 * inner Listener, which forwards them to the handle* methods, and those turn them into load, show
 * and reward listener calls. The auctionId saved on load and on info change filters global
 * impressions, loadInfoProperty is handed out once by getUpdatedLoadInfo, and
 * replayExpirationListener keeps an expiration until a listener is set. onDestroy releases the
 * pool claim or detaches the listeners that onLoad added.
 */
package com.drabenex.xmediator.mediation.melvelix.rewarded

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
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterLoadInfoProvider
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.MelveLixLoadParams
import com.drabenex.xmediator.mediation.melvelix.MelveLixToggles
import com.drabenex.xmediator.mediation.melvelix.aps.MelveLixMediationAPS
import com.drabenex.xmediator.mediation.melvelix.pool.MelveLixAdKey
import com.drabenex.xmediator.mediation.melvelix.pool.MelveLixAdPool
import com.drabenex.xmediator.mediation.melvelix.pool.PooledRewardedAd
import com.drabenex.xmediator.mediation.melvelix.utils.ReplayOnceExpirationListener
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.isInvalid
import com.drabenex.xmediator.mediation.melvelix.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.melvelix.toAdapterExpirationInfo
import com.drabenex.xmediator.mediation.melvelix.toExtrasMap
import com.drabenex.xmediator.mediation.melvelix.getEcpm
import com.drabenex.xmediator.mediation.melvelix.getLoadListener
import com.drabenex.xmediator.mediation.melvelix.getRewardListener
import com.drabenex.xmediator.mediation.melvelix.getShowListener
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

/**
 * Two ways the adapter works, chosen once by `MelveLixToggles.nativeEnabled` when the adapter is created:
 *  - ON  → `pooledAd` is the shared [MelveLixAdPool] entry keyed by (adUnitId, bidFloor). [rewardedAd] stays null.
 *  - OFF → the pool is bypassed entirely: [rewardedAd] is built, wired and loaded per adapter. [pooledAd] stays null.
 */
internal class MelveLixRewardedAdapter(
    private val loadParams: MelveLixLoadParams
) : RewardedAdapter(), ShowableFromAdSpace, AdapterLoadInfoProvider, Expirable {

    /**
     * Read once at construction, so a later toggle change never switches an existing adapter's
     * mode; every mode branch below tests this field rather than the toggle.
     */
    private val poolEnabled: Boolean = MelveLixToggles.nativeEnabled
    private var pooledAd: PooledRewardedAd? = null          // mode: pool (nativeEnabled)
    private val rewardedAd: LevelPlayRewardedAd? =          // mode: bypass (toggle off)
        if (poolEnabled) null else {
            // APS network data for the slot is set before the private ad is built; pool mode sets
            // it again on each onLoad instead.
            MelveLixMediationAPS.setMelveLixAPSNetworkDataFor(loadParams.apsSlotId)
            LevelPlayRewardedAd(
                loadParams.adUnitId,
                LevelPlayRewardedAd.Config.Builder().apply {
                    // The bid floor is applied only when priceFloor is non-null; a null floor
                    // builds a config with no floor.
                    loadParams.priceFloor?.let { this.setBidFloor(it) }
                }.build()
            )
        }
    /**
     * Built from rewardedAd, so it is null in pool mode, where showAd uses the pooled entry's
     * monitor instead.
     */
    private val adQualityMonitor: AdQualityAdMonitor? =
        rewardedAd?.let { ad ->
            AdQualityServiceProvider.service.monitor(
                AdQualityAdInfo(
                    ad = ad,
                    adUnitId = loadParams.adUnitId,
                    adType = AdType.REWARDED,
                    mediation = AdQualityMediation.MELVELIX
                )
            )
        }
    /**
     * Holds the wrapped listener that monitor.start returns, which is what the ad actually
     * receives; onDestroy clears it.
     */
    private var rewardedAdListener: LevelPlayRewardedAdListener? = null
    /**
     * Non-null exactly when onLoad attached a per-ad impression listener; onDestroy uses it to
     * decide which impression listener to remove.
     */
    private var impressionDataListener: LevelPlayImpressionDataListener? = null
    private val listener = Listener()
    /**
     * Adapters with the same adUnitId and priceFloor share one pool key; two adapters for unit "A"
     * with floor 1.5 map to the same entry, so only one can hold it at a time.
     */
    private val adKey = MelveLixAdKey(loadParams.adUnitId, loadParams.priceFloor)
    /**
     * Set by handleLoaded and handleAdInfoChanged, and compared in onImpressionSuccess to keep
     * only this ad's global impressions.
     */
    private var auctionId: String? = null
    internal val replayExpirationListener = ReplayOnceExpirationListener()
    /**
     * Starts as Unchanged; handleAdInfoChanged replaces it with Updated until getUpdatedLoadInfo
     * reads it.
     */
    private var loadInfoProperty: MediationAdapterProperty<AdapterLoadInfo> = MediationAdapterProperty.Unchanged

    /**
     * In pool mode this is false until onLoad has claimed an entry and after onDestroy has cleared
     * pooledAd.
     */
    override fun isReady(): Boolean = if (poolEnabled) {
        pooledAd?.ad?.isAdReady() == true
    } else {
        rewardedAd?.isAdReady() ?: false
    }

    override var expirationListener: AdapterExpirationListener?
        get() =
        replayExpirationListener.listener

    set(expirationListener) {
        // Replays an expiration that happened before a listener was set.
        val pending: AdapterExpirationInfo? = replayExpirationListener.pendingExpiration
        // A pending expiration is delivered only to a non-null listener, and it is cleared after
        // delivery, so later setters never see it again; setting null leaves it pending.
        if (pending != null && expirationListener != null) {
            expirationListener.onExpired(pending)
            replayExpirationListener.pendingExpiration = null
        }
        // Stored after the replay, so the replayed expiration goes only to the new listener.
        replayExpirationListener.listener = expirationListener
    }

    /**
     * Read-and-reset: the first call after an info change returns Updated, and later calls return
     * Unchanged until the next change.
     */
    override fun getUpdatedLoadInfo(): MediationAdapterProperty<AdapterLoadInfo> = loadInfoProperty
        .also { loadInfoProperty = MediationAdapterProperty.Unchanged }

    override fun onLoad() {
        XMediatorLogger.info(Category.melveLixCategory) { "LevelPlay onLoad $this" }
        if (poolEnabled) {
            MelveLixMediationAPS.setMelveLixAPSNetworkDataFor(loadParams.apsSlotId)
            // Lookup, creation and claiming happen under one lock on MelveLixAdPool, so two
            // adapters cannot both claim the same (adUnitId, bidFloor) entry.
            val acquired = synchronized(MelveLixAdPool) {
                // The first adapter to use a key creates its entry; this class never removes
                // entries, and onDestroy only clears the holder.
                val pooled = MelveLixAdPool.rewardedPool.getOrPut(adKey) { PooledRewardedAd(adKey) }
                // Ownership is compared by identity, so the claim succeeds when the entry is free
                // or already held by this adapter, and a repeated onLoad on the same adapter does
                // not fail.
                if (pooled.adapter != null && pooled.adapter !== this) {
                    error(
                        AdapterLoadError.RequestFailed(
                            100302,
                            "ad_unit_busy",
                            "LevelPlay rewarded ad unit ${adKey.adUnitId} is currently held by another adapter"
                        )
                    )
                } else {
                    pooled.adapter = this
                    success(pooled)
                }
            }
            // The load listener is called only after the lock is released.
            when (acquired) {
                is Either.Error -> {
                    XMediatorLogger.warning(Category.melveLixCategory) {
                        "Could not acquire pooled rewarded ad: ${acquired.error}"
                    }
                    getLoadListener()?.onFailedToLoad(acquired.error)
                    return
                }
                is Either.Success -> {
                    pooledAd = acquired.value
                    val pooledAdInstance = acquired.value.ad
                    val adReady = pooledAdInstance.isAdReady()
                    val pooledAdInfo = acquired.value.adInfo
                    // Fast path: a shared ad that is still ready with stored adInfo is reported at
                    // once and not loaded again, though handleLoaded can still reject it as
                    // invalid. A ready ad with null adInfo is loaded anew.
                    if (adReady && pooledAdInfo != null) {
                        XMediatorLogger.info(Category.melveLixCategory) {
                            "Pooled rewarded ad already loaded: $pooledAdInfo"
                        }
                        handleLoaded(pooledAdInfo)
                        return
                    }
                    // No listener is attached here; the load result has to reach handleLoaded or
                    // handleLoadFailed through the entry's own wiring, which is why those methods
                    // are internal.
                    pooledAdInstance.loadAd()
                }
            }
        } else {
            // If either the ad or its monitor is null, onLoad returns without loading and without
            // calling the load listener.
            rewardedAd?.let { ad ->
                adQualityMonitor?.let { monitor ->
                    rewardedAdListener = monitor.start(listener, listener) as LevelPlayRewardedAdListener
                    ad.setListener(rewardedAdListener)
                    // With the toggle on, impressions come from this ad only. With it off, they
                    // come from the global listener and are filtered in onImpressionSuccess.
                    // onDestroy removes whichever listener was actually added here.
                    if (MelveLixToggles.rewardedEnabled) {
                        impressionDataListener = ImpressionDataListener()
                        ad.setImpressionDataListener(impressionDataListener)
                    } else {
                        // Impressions come from the GLOBAL listener in bypass mode; filter by auctionId.
                        LevelPlay.addImpressionDataListener(listener)
                    }
                    // Loading starts only after the ad and impression listeners are attached, so
                    // no early callback is missed.
                    ad.loadAd()
                }
            }
        }
    }

    override fun onShowed(activity: Activity, adSpace: String) = showAd(activity, adSpace)

    /**
     * Without an ad space, null is passed through to LevelPlay's showAd.
     */
    override fun onShowed(activity: Activity) = showAd(activity, null)

    override fun onDestroy() {
        if (poolEnabled) {
            val key = adKey
            // The claim is released only if this adapter still holds it, so another adapter's
            // later claim is left alone. The entry and its loaded ad stay in the pool for the next
            // adapter with the same key.
            synchronized(MelveLixAdPool) {
                val pooled = MelveLixAdPool.rewardedPool[key]
                if (pooled != null && pooled.adapter === this) pooled.adapter = null
            }
            pooledAd = null
        } else {
            rewardedAd?.let { ad ->
                if (impressionDataListener != null) {
                    impressionDataListener = null
                    ad.setImpressionDataListener(null)
                } else {
                    LevelPlay.removeImpressionDataListener(listener)
                }
                ad.setListener(null)
            }
            rewardedAdListener = null
        }
    }

    private fun showAd(activity: Activity, adSpace: String?) {
        // The monitor and the ad come from the same mode's source, so a show always pairs an ad
        // with its own monitor.
        val monitor = if (poolEnabled) pooledAd?.monitor else adQualityMonitor
        val ad = if (poolEnabled) pooledAd?.ad else rewardedAd
        // A missing ad or monitor, for example a show before onLoad or after onDestroy in pool
        // mode, fails with "ad_not_available" instead of throwing.
        if (monitor != null && ad != null) {
            // AdQuality can veto a show even when the ad is ready; the veto is reported as a show
            // failure.
            if (monitor.canShow()) {
                ad.showAd(activity, adSpace)
            } else {
                getShowListener()?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "Blocked by AdQuality"))
            }
        } else {
            getShowListener()?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "ad_not_available"))
        }
    }

    internal fun handleLoaded(adInfo: LevelPlayAdInfo) {
        // An invalid ad fails with code 100301 and leaves auctionId untouched, so impressions stay
        // filtered by the previous value.
        if (adInfo.isInvalid) {
            XMediatorLogger.error(Category.melveLixCategory) { "Rejected invalid rewarded ad load in $this: $adInfo" }
            getLoadListener()?.onFailedToLoad(AdapterLoadError.RequestFailed(100301, "invalid_ad"))
            return
        }
        // auctionId is stored before onLoaded, so impressions that arrive right after the load
        // already match.
        auctionId = adInfo.auctionId
        XMediatorLogger.info(Category.melveLixCategory) { "Rewarded ad loaded: $adInfo" }
        // Extras carry the eCPM from getEcpm, and subNetwork names the network that won the
        // LevelPlay auction.
        getLoadListener()?.onLoaded(AdapterLoadInfo(subNetwork = adInfo.adNetwork, extras = getEcpm(adInfo).toExtrasMap()))
    }

    internal fun handleLoadFailed(error: LevelPlayAdError) {
        XMediatorLogger.info(Category.melveLixCategory) { "Rewarded ad failed to load: $error" }
        // LevelPlay's error code and message are passed through unchanged.
        getLoadListener()?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode, error.errorMessage))
    }

    internal fun handleAdInfoChanged(adInfo: LevelPlayAdInfo) {
        XMediatorLogger.info(Category.melveLixCategory) { "Rewarded ad info changed: $adInfo" }
        auctionId = adInfo.auctionId
        // No listener is called here; the core picks up the new info only by polling
        // getUpdatedLoadInfo.
        loadInfoProperty = MediationAdapterProperty.Updated(
            AdapterLoadInfo(subNetwork = adInfo.adNetwork, extras = getEcpm(adInfo).toExtrasMap())
        )
    }

    internal fun handleShowFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        XMediatorLogger.warning(Category.melveLixCategory) { "Rewarded ad failed to display: $error, $adInfo" }
        getShowListener()?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
    }

    internal fun handleImpression(info: LevelPlayImpressionData) {
        XMediatorLogger.info(Category.melveLixCategory) { "Rewarded ad impression: $info" }
        // Called by both impression paths; the global path has filtered by format and auction
        // first.
        getShowListener()?.onNetworkImpression(info.toAdapterImpressionInfo())
    }

    private inner class Listener :
        LevelPlayRewardedAdListener,
        LevelPlayImpressionDataListener,
        AdQualityAdMonitorListener {

        // -- LevelPlayRewardedAdListener -----------------------------------------------------------------------------

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) = handleLoaded(adInfo)

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) = handleAdInfoChanged(adInfo)

        override fun onAdLoadFailed(error: LevelPlayAdError) = handleLoadFailed(error)

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) { "Rewarded ad displayed: $adInfo" }
            // Reports the show to the core listener; a display failure goes through
            // handleShowFailed instead.
            getShowListener()?.onShowed()
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) =
            handleShowFailed(error, adInfo)

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) { "Rewarded ad clicked: $adInfo" }
            getShowListener()?.onClicked()
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.melveLixCategory) { "Rewarded ad closed: $adInfo" }
            getShowListener()?.onDismissed()
        }

        override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
            XMediatorLogger.info(Category.melveLixCategory) { "Rewarded ad granted reward $reward: $adInfo" }
            // The reward's details are logged only; the core listener is told just that a reward
            // was earned.
            getRewardListener()?.onEarnReward()
        }

        // -- LevelPlayImpressionDataListener (global, bypass mode only) ----------------------------------------------

        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            // The global listener sees impressions of all formats and ads, so an interstitial
            // impression, or a rewarded one from another auction, is ignored here.
            if (impressionData.adFormat == "rewarded_video" &&
                impressionData.auctionId == auctionId
            ) {
                handleImpression(impressionData)
            }
        }

        // -- AdQualityAdMonitorListener ------------------------------------------------------------------------------

        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            XMediatorLogger.info(Category.melveLixCategory) { "Rewarded ad blocked by AdQuality: $ad, $blockedInfo" }
            // A blocked ad is reported as an expiration, sent through replayExpirationListener,
            // the same object whose pendingExpiration the expirationListener setter replays.
            replayExpirationListener.onExpired(blockedInfo.toAdapterExpirationInfo())
        }
    }

    /**
     * Attached to this ad alone, so it forwards every impression without the auctionId filter.
     */
    private inner class ImpressionDataListener : LevelPlayImpressionDataListener {

        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) =
            handleImpression(impressionData)
    }
}
