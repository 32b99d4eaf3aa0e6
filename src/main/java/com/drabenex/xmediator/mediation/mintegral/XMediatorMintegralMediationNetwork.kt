/*
 * Connects the Mintegral SDK to the mediation core through the mediation network and server-bidder
 * contracts. `initialize` parses the init params, switches to the main thread and waits, through
 * `wrapCallback`, for the SDK's init listener. Before `init` is called, consent settings are
 * applied on an IO-backed scope. A successful init stores its params in `singleInit`, which
 * `isInitialized` later compares against new credentials. The banner, interstitial and rewarded
 * factories parse load params, reapply the child-directed flag and wrap the matching adapter.
 * Every server-bidder adapter reads the bidder token from the shared `tokenProviderCache`, which a
 * successful init also warms up.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.mintegral.adapters.CustomAdapterFactory
import com.drabenex.xmediator.mediation.mintegral.utils.BidderTokenProviderCache
import com.drabenex.xmediator.mediation.mintegral.utils.loggerCategory
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.mbridge.msdk.system.MBridgeSDKImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XMediatorMintegralMediationNetwork : MediationNetwork, ServerBidderNetwork {

    private val adapterFactory = CustomAdapterFactory
    /**
     * Holds the params of the last successful init. It is written only in `onInitSuccess`, so null
     * means the SDK has not finished initializing.
     */
    private val singleInit = SingleInit()

    /**
     * The `SupervisorJob` keeps one failing child launch from cancelling the scope, so later
     * consent and token launches still run.
     */
    private val networkScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Shared by the init warm-up and every server-bidder adapter. While its `context` is null, no
     * token can be produced.
     */
    private val tokenProviderCache: BidderTokenProviderCache = BidderTokenProviderCache()

    /**
     * A malformed configuration returns the parse error without touching the SDK.
     */
    override suspend fun initialize(
        configuration: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> = when (val result = MintegralInitParams.fromParams(configuration)) {
        is Either.Error -> error(result.error)
        is Either.Success -> {
            val initParams = result.value
            // The SDK listener calls `callback::resume`, so this call returns whatever `initSDK`
            // passes to its callback, success or `Initialization`.
            withContext(Dispatchers.Main) {
                wrapCallback { callback ->
                    initMintegral(applicationContext, initParams, callback::resume)
                }
            }
        }
    }

    private fun initMintegral(
        applicationContext: Context,
        initParams: MintegralInitParams,
        callback: (Either<AdapterLoadError, Unit>) -> Unit,
    ) {
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val configuration = initParams.toMap()
        // Consent and do-not-track are set on the IO scope first, and `init` is launched only
        // after them, so the SDK already holds these settings when it initializes.
        networkScope.launch {
            sdk.setConsentStatus(applicationContext)

            XMediatorLogger.debug(Category.loggerCategory) { "Initializing Mintegral SDK" }

            // A null `doNotSell` leaves the SDK's do-not-track status unchanged.
            initParams.consent.doNotSell?.let { sdk.setDoNotTrackStatus(it) }

            // Switches back to the main thread for `init` on a new scope that is not a child of
            // `networkScope`.
            CoroutineScope(Dispatchers.Main).launch {
                initSDK(sdk, configuration, applicationContext, initParams, callback)
            }
        }
    }

    private fun initSDK(
        sdk: MBridgeSDKImpl,
        configuration: Map<String, String>,
        applicationContext: Context,
        initParams: MintegralInitParams,
        callback: (Either<AdapterLoadError, Unit>) -> Unit,
    ) {
        // Passes the application context, never the caller's own context object, to the SDK.
        sdk.init(configuration, applicationContext.applicationContext, object : SDKInitStatusListener {
            override fun onInitFail(errorMsg: String) {
                XMediatorLogger.error(Category.loggerCategory) { "Mintegral SDK initialization failed: $errorMsg" }
                // Every failure message maps to `Initialization`. `singleInit.params` stays unset,
                // so `isInitialized` keeps reporting false.
                callback(error(AdapterLoadError.Initialization))
            }

            override fun onInitSuccess() {
                // COPPA status is applied only after init succeeds, and only when the flag is
                // present.
                initParams.consent.isChildDirected?.let { sdk.setCoppaStatus(applicationContext, it) }

                // Warms up the bidder token cache once the SDK is ready.
                networkScope.launch {
                    // The warm-up is not awaited, so a bid request that arrives before it finishes
                    // may call the provider itself.
                    val cacheContext = tokenProviderCache.context
                    if (cacheContext != null) {
                        val cachedToken = tokenProviderCache.cachedToken.get()
                            ?: tokenProviderCache.tokenProvider(cacheContext)
                        tokenProviderCache.cachedToken.set(cachedToken)
                    }
                }
                // The params are saved before the callback resumes `initialize`, so an
                // `isInitialized` check made right after sees them.
                singleInit.params = initParams
                callback(success(Unit))

                XMediatorLogger.debug(Category.loggerCategory) {
                    "Mintegral SDK initialized: sdk=$sdk, context=$applicationContext"
                }
            }
        })
    }

    /**
     * Each call builds a new adapter object, but all of them share `tokenProviderCache` and
     * therefore one cached token.
     */
    private fun createServerBidderAdapter() = object : ServerBidderAdapter {
        override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
            // Reuses the cached bidder token, asking the provider only when none is cached yet.
            val cacheContext = tokenProviderCache.context
            // Without a cache context the token is null, and the request fails with
            // `Initialization`.
            val token = if (cacheContext == null) {
                null
            } else {
                val cachedToken = tokenProviderCache.cachedToken.get()
                    ?: tokenProviderCache.tokenProvider(cacheContext)
                tokenProviderCache.cachedToken.set(cachedToken)
                cachedToken
            }
            // For example, a cached token "abc" yields `buyer_uid=abc` together with the fixed
            // `sdk_version`. A null token from the provider yields `Initialization`.
            return token?.let {
                success(
                    ServerBidderAdapterResponse(
                        mapOf(
                            "buyer_uid" to it,
                            "sdk_version" to "MAL_17.2.21",
                        )
                    )
                )
            } ?: error(AdapterLoadError.Initialization)
        }
    }

    /**
     * Banner, interstitial and video bidding all reuse the same token logic.
     */
    override fun createBannerServerBidderAdapter() = success(createServerBidderAdapter())

    override suspend fun createBannerAdapter(
        size: BannerSize,
        configuration: Map<String, Any?>,
        context: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, BannerAdapter> = when (val result = MintegralLoadParams.fromMap(configuration)) {
        is Either.Error -> error(result.error)
        is Either.Success -> {
            val params = result.value
            val applicationContext = context.applicationContext
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            // The child-directed flag is reapplied on every adapter creation, because load params
            // carry their own consent.
            params.consent.isChildDirected?.let { sdk.setCoppaStatus(applicationContext, it) }
            success(MintegralBannerAdapter(params, activity, size))
        }
    }

    override suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        context: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> = when (val result = MintegralLoadParams.fromMap(configuration)) {
        is Either.Error -> error(result.error)
        is Either.Success -> {
            val params = result.value
            val applicationContext = context.applicationContext
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            params.consent.isChildDirected?.let { sdk.setCoppaStatus(applicationContext, it) }
            // The factory is called with `false` here and with `true` for rewarded ads. The flag
            // is the only argument that differs between the two.
            success(
                MintegralInterstitialAdapter(
                    loadParams = params,
                    activityReference = activity,
                    customAdapter = adapterFactory.createAdapter(params, false),
                )
            )
        }
    }

    override suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        context: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> = when (val result = MintegralLoadParams.fromMap(configuration)) {
        is Either.Error -> error(result.error)
        is Either.Success -> {
            val params = result.value
            val applicationContext = context.applicationContext
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            params.consent.isChildDirected?.let { sdk.setCoppaStatus(applicationContext, it) }
            success(
                MintegralRewardedAdapter(
                    loadParams = params,
                    activityWeakReference = activity,
                    fullScreenCustomAdapter = adapterFactory.createAdapter(params, true),
                )
            )
        }
    }

    override fun createInterstitialServerBidderAdapter() = success(createServerBidderAdapter())

    override fun createVideoServerBidderAdapter() = success(createServerBidderAdapter())

    /**
     * Parses the same init params as `initialize` and compares them with the stored ones.
     */
    override suspend fun isInitialized(
        configuration: Map<String, Any?>,
        context: Context,
    ): Either<AdapterLoadError, Boolean> =
        when (val result = MintegralInitParams.fromParams(configuration)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                val params: MintegralInitParams = result.value
                val savedParams = singleInit.params
                // A previous initialization with different credentials cannot be repeated.
                if (savedParams != null &&
                    (savedParams.appId != params.appId || savedParams.appKey != params.appKey)
                ) {
                    // For example, if the saved `appId` is A and the requested one is B, the
                    // result is `ReInitialization`, whether or not the keys match.
                    error(AdapterLoadError.ReInitialization)
                } else {
                    // No saved params gives success(false). Saved params with matching `appId` and
                    // `appKey` give success(true).
                    success(singleInit.params != null)
                }
            }
        }
}
