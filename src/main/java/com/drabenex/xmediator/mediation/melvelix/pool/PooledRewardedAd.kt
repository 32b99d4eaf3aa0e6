/*
 * Mirrors the pooled interstitial for rewarded video. It builds one LevelPlayRewardedAd from a
 * pool key and forwards load, display, click, close, reward and impression events to the
 * MelveLixRewardedAdapter currently attached. LevelPlay talks to the listener produced by the
 * ad-quality monitor, which passes events on to this object. Every forward is skipped while no
 * adapter is set. Load and info-change callbacks still record the latest adInfo and auctionId, and
 * impression filtering relies on that auctionId when impressions arrive through the global
 * LevelPlay listener.
 */
package com.drabenex.xmediator.mediation.melvelix.pool

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.internal.AdBlockedLogMessage
import com.drabenex.xmediator.mediation.melvelix.MelveLixToggles
import com.drabenex.xmediator.mediation.melvelix.banner.MelveLixBannerEventMessage
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.rewarded.MelveLixRewardedAdapter
import com.drabenex.xmediator.mediation.melvelix.toAdapterExpirationInfo
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

/**
 * Listens to its own ad in three roles: LevelPlay rewarded events, impressions and ad-quality
 * blocks. The key is not stored after init.
 */
internal class PooledRewardedAd(key: MelveLixAdKey) : LevelPlayRewardedAdListener,
    LevelPlayImpressionDataListener, AdQualityAdMonitorListener {

    val ad: LevelPlayRewardedAd

    /**
     * Volatile so that writes made from LevelPlay callbacks become visible to other threads.
     */
    @Volatile
    var adInfo: LevelPlayAdInfo? = null

    @Volatile
    var auctionId: String? = null

    /**
     * Stays null until a caller attaches an adapter. Swapping it changes where future events go
     * while the same ad is kept.
     */
    @Volatile
    var adapter: MelveLixRewardedAdapter? = null

    val monitor: AdQualityAdMonitor

    init {
        val config = LevelPlayRewardedAd.Config.Builder().apply {
            // Only a non-null bid floor is passed to the builder.
            key.bidFloor?.let { setBidFloor(it) }
        }.build()
        ad = LevelPlayRewardedAd(key.adUnitId, config)

        monitor = AdQualityServiceProvider.getService().monitor(
            AdQualityAdInfo(
                ad,
                key.adUnitId,
                AdType.REWARDED,
                AdQualityMediation.MELVELIX,
            ),
        )
        // The monitor's listener wraps this object. The cast fails with ClassCastException if
        // start returns a non-rewarded listener type.
        ad.setListener(monitor.start(this, this) as LevelPlayRewardedAdListener)
        // Per-ad impression listener when enabled; otherwise the global LevelPlay listener
        if (MelveLixToggles.rewardedEnabled) {
            ad.setImpressionDataListener { impressionData -> onImpressionSuccess(impressionData) }
        } else {
            LevelPlay.addImpressionDataListener(this)
        }
    }

    override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
        adapter?.let {
            XMediatorLogger.info(Category.melveLixCategory, AdBlockedLogMessage(ad, blockedInfo, 8))
            // Blocked rewarded ads are turned into an expiration event through the adapter's
            // replay expiration listener.
            it.replayExpirationListener.onExpired(blockedInfo.toAdapterExpirationInfo())
        }
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adapter?.let {
            XMediatorLogger.debug(Category.melveLixCategory, MelveLixBannerEventMessage(adInfo, 14))
            it.showListener?.onClicked()
        }
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        adapter?.let {
            XMediatorLogger.debug(Category.melveLixCategory, MelveLixBannerEventMessage(adInfo, 15))
            it.showListener?.onDismissed()
        }
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        // Display failures are handed to the adapter's handleShowFailed along with the LevelPlay
        // error and adInfo.
        adapter?.handleShowFailed(error, adInfo)
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        adapter?.let {
            XMediatorLogger.debug(Category.melveLixCategory, MelveLixBannerEventMessage(adInfo, 12))
            it.showListener?.onShowed()
        }
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        this.adInfo = adInfo
        this.auctionId = adInfo.auctionId
        adapter?.handleAdInfoChanged(adInfo)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        adapter?.handleLoadFailed(error)
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        this.adInfo = adInfo
        this.auctionId = adInfo.auctionId
        // Both fields are set before the adapter check, so a load that arrives with no adapter
        // still leaves them recorded.
        adapter?.handleLoaded(adInfo)
    }

    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        adapter?.let {
            XMediatorLogger.info(Category.melveLixCategory) { "#Rewarded onAdRewarded: $reward - $adInfo" }
            // The reward contents go only to the log. The listener receives a bare earn-reward
            // signal.
            it.rewardListener?.onEarnReward()
        }
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        if (impressionData.adFormat != "rewarded_video") return
        // The global listener sees every ad, so it is filtered by this ad's auction id
        if (!MelveLixToggles.rewardedEnabled && impressionData.auctionId != auctionId) return
        // Example: with auctionId "R1" stored, a global impression carrying "R2" is rejected
        // above. Until a load or info change sets auctionId, it is null, and any impression with a
        // non-null auction id is rejected.
        adapter?.handleImpression(impressionData)
    }
}
