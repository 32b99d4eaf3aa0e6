/*
 * Connects the mediation core to the Unity Ads SDK by initializing the SDK, writing privacy
 * settings into Unity metadata, reporting readiness and building ad and bidding-token adapters.
 * Each ad adapter factory first parses its map with UnityLoadParams and forwards a parse error
 * unchanged. singleInit is state shared by initialize and isInitialized: a successful initialize
 * records its params, and isInitialized later compares against them to refuse a different game id.
 * Bidder adapters take no params and only choose the ad format.
 */
package com.drabenex.xmediator.mediation.unity

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.utils.BidderTokenProvider
import com.drabenex.xmediator.mediation.unity.utils.UnityInitializationListener
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory
import com.unity3d.ads.AdFormat
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import com.weldedor.android.xmediator.core.api.ConsentUtils
import java.lang.ref.WeakReference

class XMediatorUnityMediationNetwork : MediationNetwork, ServerBidderNetwork {

    /**
     * Holds the params of the last successful initialize and stays null until one succeeds.
     */
    private val singleInit = SingleInit()

    /**
     * Only the banner adapter receives the requested size and the weak activity reference, and the
     * application is not passed on.
     */
    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> = when (val loadParams = UnityLoadParams.fromMap(params = params)) {
        is Either.Error -> error(loadParams.error)
        is Either.Success -> success(
            UnityBannerAdapter(bannerSize = size, loadParams = loadParams.value, activityWeakReference = activityReference)
        )
    }

    /**
     * Each call builds a new BidderTokenProvider, tagged with the banner format.
     */
    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(BidderTokenProvider().createServerBidderToken(AdFormat.BANNER))

    /**
     * Interstitial and rewarded both map to the same UnityFullscreenAdapter class and differ only
     * in the interface they are returned as.
     */
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = when (val loadParams = UnityLoadParams.fromMap(params = params)) {
        is Either.Error -> error(loadParams.error)
        is Either.Success -> success(UnityFullscreenAdapter(loadParams = loadParams.value))
    }

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(BidderTokenProvider().createServerBidderToken(AdFormat.INTERSTITIAL))

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = when (val loadParams = UnityLoadParams.fromMap(params = params)) {
        is Either.Error -> error(loadParams.error)
        is Either.Success -> success(UnityFullscreenAdapter(loadParams = loadParams.value))
    }

    /**
     * The video bidder token uses the REWARDED format.
     */
    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(BidderTokenProvider().createServerBidderToken(AdFormat.REWARDED))

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Invalid params return before the SDK is touched, so nothing is recorded in singleInit.
        val unityInitParams = when (val parsed = UnityInitParams.fromMap(params = params)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }
        // Only a successful init records its params, so a failed init never blocks a later retry
        // with another game id.
        // What the merged CallbackDispatcher's Unity branch does: initialize, then the debug mode.
        val initialization = wrapCallback<Either<AdapterLoadError, Unit>> { continuation ->
            UnityAds.initialize(context, unityInitParams.gameId, unityInitParams.isTest, UnityInitializationListener(continuation))
            // Runs right after the initialize call is issued, not after the listener reports
            // completion.
            UnityAds.setDebugMode(unityInitParams.isVerbose)
        }
        return when (val result = initialization) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                singleInit.initParams = unityInitParams
                success(result.value)
            }
        }
    }

    override suspend fun isInitialized(params: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> {
        // A vendor id that is already set is kept; otherwise ac_vendor_id is parsed, so "42" sets
        // 42, while a non-numeric string or a missing key passes null.
        Consent.getVendorId()
            ?: run { Consent.setVendorId((params["ac_vendor_id"] as? String)?.toIntOrNull()) }

        // The safe casts accept only real Boolean values, so a string such as "true" yields null
        // and writes no metadata.
        val doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean
        val isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean
        val economicArea = params["com_drabenex_xmediator_economic_area"]?.toString()

        val metaData = MetaData(context)
        var message = "Setting setHasUserConsent of vendorId:"
        // With vendor id 42 and consent true the log reads "Setting setHasUserConsent of vendorId:
        // 42 with value: true"; without a vendor id only the prefix is logged.
        Consent.getVendorId()?.let {
            message += " $it"

            val hasConsentValue = ConsentUtils.hasAcConsent(it)
            message += " with value: $hasConsentValue"

            // gdpr.consent is written only when a consent value is known for the vendor.
            hasConsentValue?.let { consent ->
                metaData["gdpr.consent"] = consent
                metaData.commit()
            }
        }
        XMediatorLogger.debug(Category.loggerCategory) { message }
        doNotSell?.let {
            // Inverted: do-not-sell true stores privacy.consent false.
            metaData["privacy.consent"] = !it
            metaData.commit()
        }
        isChildDirected?.let {
            metaData["user.nonbehavioral"] = it
            metaData.commit()
        }

        // The privacy metadata above is written before the params are validated, so it is applied
        // even when this returns InvalidConfiguration.
        val initParams = when (val parsed = UnityInitParams.fromMap(params)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }

        // Already initialized with a different game id
        val currentParams = singleInit.initParams
        // After a successful init with game id "A", a check with "B" returns ReInitialization
        // while "A" reaches the SDK query; before any successful init the SDK state is returned
        // directly.
        if (currentParams != null && currentParams.gameId != initParams.gameId) {
            return error(AdapterLoadError.ReInitialization)
        }

        return success(UnityAds.isInitialized())
    }
}
