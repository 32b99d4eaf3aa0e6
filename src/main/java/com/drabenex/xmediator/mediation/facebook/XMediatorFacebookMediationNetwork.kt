/*
 * Serves as the Audience Network entry point for mediation: it initializes the SDK, creates the
 * banner, interstitial and rewarded adapters, and hands out server bidder adapters. Every create
 * method and initialize first rejects child-directed configurations. Each format then parses
 * FacebookLoadParams and applies its test flag before building the adapter. tokenProviderCache is
 * shared state: initialize stores the context and warms the token in the background, and
 * FacebookServerBidderAdapter reads it. Bidder tokens can therefore only be produced after
 * initialize's coroutine has stored the context.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.facebook.utils.BidderTokenProviderCache
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class XMediatorFacebookMediationNetwork() : ServerBidderNetwork, MediationNetwork {

    /**
     * SupervisorJob keeps a failed launch from cancelling the scope, and the IO dispatcher runs
     * the token provider off the caller's thread.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val tokenProviderCache = BidderTokenProviderCache()

    override suspend fun createBannerAdapter(
        size: BannerSize,
        configuration: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Only a Boolean true triggers this rejection; a missing key or a string "true" lets
        // creation continue.
        if (configuration["com_weldedor_xmediator_is_child_directed"] == true) return createCoppaError()
        val loadParams = FacebookLoadParams.parse(configuration)
        return when (loadParams) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> {
                // AdSettings test mode is process-wide, so the most recently created adapter sets
                // it for all of them.
                AdSettings.setTestMode(loadParams.value.isTest)
                FacebookBannerAdapter(application, loadParams.value).success()
            }
        }
    }

    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        // Each call returns a new adapter, but all of them read this network's single token cache.
        return FacebookServerBidderAdapter(this).success()
    }

    override suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        if (configuration["com_weldedor_xmediator_is_child_directed"] == true) return createCoppaError()
        val loadParams = FacebookLoadParams.parse(configuration)
        return when (loadParams) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> {
                AdSettings.setTestMode(loadParams.value.isTest)
                FacebookInterstitialAdapter(application, loadParams.value).success()
            }
        }
    }

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return FacebookServerBidderAdapter(this).success()
    }

    override suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        // Same child-directed check, parsing and test-mode order as the banner and interstitial
        // paths.
        if (configuration["com_weldedor_xmediator_is_child_directed"] == true) return createCoppaError()
        val loadParams = FacebookLoadParams.parse(configuration)
        return when (loadParams) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> {
                AdSettings.setTestMode(loadParams.value.isTest)
                FacebookRewardedAdapter(application, loadParams.value).success()
            }
        }
    }

    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return FacebookServerBidderAdapter(this).success()
    }

    override suspend fun initialize(
        configuration: Map<String, Any?>,
        context: Context,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        if (configuration["com_weldedor_xmediator_is_child_directed"] == true) return createCoppaError()
        // Example: " a , b,a " is trimmed to "a , b,a", split on commas with any surrounding
        // whitespace into [a, b, a], and becomes the set {a, b}. A missing key gives an empty set,
        // while an empty string gives a set holding one empty entry.
        val placementIdList = (configuration["placement_ids"] as String?)
            ?.trim()
            ?.split(Regex("\\s*,\\s*"))
            ?.toSet()
            ?: emptySet()
        // A missing or null mediation_name falls back to "XMediator".
        val mediationName = configuration["mediation_name"] as String? ?: "XMediator"
        val initParams = FacebookInitParams(placementIdList, mediationName)
        /**
         * Initialize the token provider cache with the application context and warm up the bidder token
         */
        scope.launch {
            tokenProviderCache.applicationContext = context
            val cachedContext = tokenProviderCache.applicationContext
            if (cachedContext != null) {
                val token = tokenProviderCache.cachedToken.get() ?: tokenProviderCache.tokenProvider.invoke(cachedContext)
                tokenProviderCache.cachedToken.set(token)
            }
        }
        // The init listener's result becomes the return value through callback.resume: success, or
        // RequestFailed carrying the SDK's message.
        return wrapCallback { callback ->
            AudienceNetworkAds.buildInitSettings(context)
                .withMediationService(initParams.mediationName)
                .withPlacementIds(initParams.placementIds.toList())
                .withInitListener { result ->
                    if (result.isSuccess) {
                        callback.resume(Unit.success())
                    } else {
                        callback.resume(AdapterLoadError.RequestFailed(null, result.message, null).error())
                    }
                }
                .initialize()
        }
    }


    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {
        // Reflects only the SDK's own initialized state; it does not check whether the token cache
        // has a context yet.
        return AudienceNetworkAds.isInitialized(context).success()
    }

    /**
     * Returns a fixed code 100200 with the name coppa_not_supported; the Nothing success type lets
     * it fit every Either return type above.
     */
    private fun createCoppaError(): Either<AdapterLoadError, Nothing> {
        return AdapterLoadError.RequestFailed(
            100200,
            "coppa_not_supported",
            "Is child directed set to true but not supported by the network"
        ).error()
    }
}
