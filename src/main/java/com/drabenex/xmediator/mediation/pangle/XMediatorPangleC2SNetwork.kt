/*
 * Serves Pangle as a client-side bidder that is also a mediation network. The create*BidderAdapter
 * methods build per-format bidder adapters from the configuration's bid slot, while the
 * create*Adapter methods expect params to already hold a loaded Pangle ad object under a
 * format-specific key and wrap it in a render adapter. A missing ad gives a RequestFailed error
 * named no_auction. initialize parses init params, applies consent, then suspends until
 * PangleC2SInitCallback reports the SDK's init result.
 */
package com.drabenex.xmediator.mediation.pangle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender
import com.drabenex.xmediator.mediation.pangle.entities.PangleInitParams
import com.drabenex.xmediator.mediation.pangle.utils.ConsentPangle
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

internal class XMediatorPangleC2SNetwork : ClientBidderNetwork, MediationNetwork {

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        foregroundActivity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // The safe cast turns a missing key, a null value or an object of another type into null,
        // which takes the no_auction branch.
        val adLoader = params["banner_request"] as? PAGBannerAd
        return if (adLoader != null) {
            // The banner render gets its ad through the bannerAd property after construction,
            // while the interstitial and rewarded renders take it in the constructor.
            success(PangleBannerC2SRender().apply { bannerAd = adLoader })
        } else {
            error(AdapterLoadError.RequestFailed(errorName = "no_auction"))
        }
    }

    /**
     * Only the banner size and bid slot are passed on, with no checks, so this method only returns
     * success.
     */
    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        return success(PangleBannerC2SAdapter(configuration.bannerSize, configuration.bidSlot))
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        foregroundActivity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Same lookup as banner, under the interstitial_request key and with a PAGInterstitialAd
        // type check.
        val adLoader = params["interstitial_request"] as? PAGInterstitialAd
        return if (adLoader != null) {
            success(PangleInterstitialC2SRender(adLoader))
        } else {
            error(AdapterLoadError.RequestFailed(errorName = "no_auction"))
        }
    }

    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        success(PangleInterstitialC2SAdapter(configuration.bidSlot))

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        foregroundActivity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        // Same lookup under the rewarded_request key; a PAGInterstitialAd stored here would fail
        // the cast and give no_auction.
        val adLoader = params["rewarded_request"] as? PAGRewardedAd
        return if (adLoader != null) {
            success(PangleRewardedC2SRender(adLoader))
        } else {
            error(AdapterLoadError.RequestFailed(errorName = "no_auction"))
        }
    }

    /**
     * The video bidder format is served by the rewarded C2S adapter, matching
     * createRewardedAdapter above.
     */
    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        success(PangleRewardedC2SAdapter(configuration.bidSlot))

    /**
     * An error from parsing returns at once, before consent is set or the SDK is called.
     */
    override suspend fun initialize(params: Map<String, Any?>, context: Context, foregroundActivity: WeakReference<Activity>): Either<AdapterLoadError, Unit> =
        when (val result = PangleInitParams.fromParams(params)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                val initParams = result.value
                // Consent is set before PAGSdk.init is called.
                ConsentPangle.applyConsent(initParams.consent)
                // The lambda hands the continuation to PangleC2SInitCallback, whose resume
                // supplies the Either this method returns.
                wrapCallback(coroutineContext) { continuation ->
                    val callback = PangleC2SInitCallback(continuation)
                    PAGSdk.init(context, initParams.toInitConfig(context), callback)
                }
            }
        }

    /**
     * Params and context are ignored; the answer is the SDK's static init flag and is never an
     * error.
     */
    override suspend fun isInitialized(params: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> =
        success(PAGSdk.isInitSuccess())
}
