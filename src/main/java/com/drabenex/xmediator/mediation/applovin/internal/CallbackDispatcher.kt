/*
 * Packs many small callbacks into one function object: each instance stores a branch number and
 * two captured values, and invoke casts those values and its single argument to the types that
 * branch expects before doing the work. The branches log AppLovin ad buttons, start network SDKs
 * so that a listener resumes a SafeContinuation, and turn a bid response held in an Either or
 * Result into an ad load or an error. The rest pass their three values straight to static helpers.
 * Callers must pair each branch number with values of matching types, because nothing checks them
 * at construction and a wrong outer type fails with ClassCastException only when invoke runs.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import banner.BannerAdRequest
import banner.BannerBuilder
import com.applovin.mediation.adapters.b_2
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.FacebookInitParams
import com.drabenex.xmediator.mediation.facebook.FacebookInitializationCallback
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdRequestBuilder
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInitParams
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter
import com.drabenex.xmediator.mediation.unity.AdLoadOptionsResolver
import com.drabenex.xmediator.mediation.unity.UnityInitParams
import com.drabenex.xmediator.mediation.unity.utils.InitAction
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory
import com.drabenex.xmediator.mediation.vungle.XMediatorVungleMediationNetwork
import com.drabenex.xmediator.mediation.vungle.entities.VungleInitParams
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.moloco.sdk.common_adapter_internal.ScreenData
import com.moloco.sdk.internal.publisher.J
import com.moloco.sdk.internal.publisher.L
import com.unity3d.ads.AdFormat
import com.unity3d.ads.TokenConfiguration
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.vungle.ads.VungleAds
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerFragment
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.PendingHealthCheckCollector
import com.weldedor.android.xmediator.core.internal.AdLoadData
import com.weldedor.android.xmediator.core.internal.AdWaterfallController
import com.weldedor.android.xmediator.core.internal.AdapterLoader
import com.weldedor.android.xmediator.core.internal.FullscreenAdRepository
import com.weldedor.android.xmediator.core.internal.LoadableSource
import com.weldedor.android.xmediator.core.internal.XMediatorInitializer
import eventviewer.EventViewerAdapter
import interstitial.InterstitialAdRequest
import interstitial.InterstitialBuilder
import video.VideoAdRequest
import video.VideoBuilder

/**
 * Single callback that runs one of several behaviours, selected by [branchIndex],
 * using the two captured values and the invocation argument.
 */
class CallbackDispatcher(
    val branchIndex: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : (Any?) -> Any? {

    /**
     * Fixes the branch to 14, Unity initialisation, and stores context as firstArg and params as
     * secondArg, which is the order branch 14 reads them back; the action argument is not stored.
     */
    constructor(context: Context, params: UnityInitParams, action: InitAction) : this(14, context, params)

    /**
     * Fixes the branch to 15, Vungle initialisation, and stores vungleParams first and context
     * second, matching the casts in branch 15; the network argument is not stored.
     */
    constructor(
        network: XMediatorVungleMediationNetwork,
        vungleParams: VungleInitParams,
        context: Context
    ) : this(15, vungleParams, context)

    /**
     * Branches 0 to 15 return Unit. Branches 16 to 28 and else return whatever their static helper
     * returns, so the result type depends on branchIndex. Any index not listed, including
     * negatives, falls to the else branch.
     */
    override fun invoke(input: Any?): Any? = when (branchIndex) {
        // Stores the reported button type in the shared ButtonTypeHolder before logging. Later
        // readers therefore see whichever type branch 0 or 1 reported last.
        0 -> {
            val adapter = firstArg as ApplovinInterstitialWrapper
            val unitId = secondArg as String
            val buttonType = input as ButtonType
            ButtonTypeHolder.current = buttonType
            XMediatorLogger.info(adapter.logCategory) {
                "Applovin ${buttonType::class.simpleName} button detected on ad $unitId"
            }
            Unit
        }
        // Same as branch 0, but the log category comes from the rewarded adapter; both branches
        // overwrite the same holder value.
        1 -> {
            val adapter = firstArg as AppLovinRewardedAdapter
            val unitId = secondArg as String
            val buttonType = input as ButtonType
            ButtonTypeHolder.current = buttonType
            XMediatorLogger.info(adapter.logCategory) {
                "Applovin ${buttonType::class.simpleName} button detected on ad $unitId"
            }
            Unit
        }
        // Facebook Audience Network start-up. Placement ids are copied into a list and the
        // mediation service name is set. The continuation is wrapped in
        // FacebookInitializationCallback so the SDK's init listener can resume it. initialize()
        // comes last, after every setting has been applied to the builder.
        2 -> {
            val context = firstArg as Context
            val params = secondArg as FacebookInitParams
            val continuation = input as SafeContinuation<InitResult>
            val builder = AudienceNetworkAds.buildInitSettings(context)
            builder.withPlacementIds(params.placementsIds.toList())
            builder.withMediationService(params.mediationServiceName)
            builder.withInitListener(FacebookInitializationCallback(continuation))
            builder.initialize()
            Unit
        }
        // Banner load driven by an Either. Success loads the request into the existing adView and
        // publishes that view; error resumes the continuation with the pair (null, error). The
        // success path does not resume the continuation here.
        3 -> {
            val biddableAd = firstArg as GoogleAdsBannerBiddableAd
            val continuation = secondArg as SafeContinuation<Pair<Any?, Any?>>
            when (val result = input as Either<*, *>) {
                is Either.Success -> {
                    val adRequest = result.value as AdRequest
                    // adView may be null; the safe call then skips the load, and view is set to
                    // null.
                    biddableAd.adView?.loadAd(adRequest)
                    biddableAd.view = biddableAd.adView
                }

                is Either.Error -> {
                    val error = result.error
                    continuation.resume(null to error)
                }
            }
            Unit
        }
        // Interstitial load driven by an Either. On success the bid id from the bid slot is passed
        // as the ad unit id, and AdLoadCallback receives the continuation so the load outcome can
        // resume it.
        4 -> {
            val ad = firstArg as GoogleAdsInterstitialBiddableAd
            val continuation = secondArg as SafeContinuation<Pair<Any?, Any?>>
            when (val result = input as Either<*, *>) {
                is Either.Success -> {
                    InterstitialAd.load(
                        ad.context,
                        ad.bidSlot.bidID,
                        result.value as AdRequest,
                        app.consent.AdLoadCallback(continuation),
                    )
                }

                is Either.Error -> {
                    // The whole Either is logged before its error is returned as the second
                    // element of the pair, with null as the first.
                    val error = result.error.also {
                        ad.logger.log { "Ad request could not be created: $result" }
                    }
                    continuation.resume(null to error)
                }
            }
            Unit
        }
        // Turns a bid response into an ad request for onComplete. The error side must hold an
        // HttpError, whose message becomes a RequestFailed with code 100101, the same code branch
        // 11 uses. The success side must hold the ad string.
        5 -> {
            val onComplete = firstArg as (Either<AdapterLoadError, AdRequest>) -> Unit
            val builder = secondArg as GoogleAdRequestBuilder
            when (val result = input as Either<*, *>) {
                is Either.Error -> onComplete(
                    error(
                        AdapterLoadError.RequestFailed(
                            100101,
                            (result.error as HttpError).message
                        )
                    )
                )
                is Either.Success -> {
                    // The ad string is set on the builder held by GoogleAdRequestBuilder, so
                    // build() produces a request that carries it.
                    val adBuilder = builder.adRequest
                    adBuilder.setAdString(result.value as String)
                    onComplete(success(adBuilder.build()))
                }
            }
            Unit
        }
        // Rewarded load driven by an Either. It follows branch 4, with RewardedAd.load and
        // AdLoadContinuationCallback taking the continuation.
        6 -> {
            val bidSlotAd = firstArg as GoogleBiddableAd
            val continuation = secondArg as SafeContinuation<Pair<Any?, Any?>>
            when (val result = input as Either<*, *>) {
                is Either.Success -> {
                    RewardedAd.load(
                        bidSlotAd.context,
                        bidSlotAd.bidSlot.bidID,
                        result.value as AdRequest,
                        com.drabenex.xmediator.mediation.google_ads.internal.AdLoadContinuationCallback(continuation),
                    )
                }

                is Either.Error -> {
                    bidSlotAd.logger.log { "Ad request could not be created: $result" }
                    val error = result.error
                    continuation.resume(null to error)
                }
            }
            Unit
        }
        // Google Mobile Ads start-up. Mediation adapter initialisation is disabled only when
        // initMediationAdapters is false. That call comes before MobileAds.initialize so it
        // applies to this start-up.
        7 -> {
            val params = firstArg as GoogleInitParams
            val context = secondArg as Context
            val continuation = input as SafeContinuation<InitResult>
            if (!params.initMediationAdapters) {
                MobileAds.disableMediationAdapterInitialization(context)
            }
            MobileAds.initialize(context, b_2(1, params, continuation))
            Unit
        }
        // Stack banner load. The listener that holds the continuation is set on the builder before
        // build(), so the request built afterwards reports its result through it. request() then
        // starts the load with the adapter's context.
        8 -> {
            val adapter = firstArg as StackBannerBidderAdapter
            val bannerBuilder = secondArg as BannerBuilder
            val continuation = input as SafeContinuation<*>
            val listener = StackBannerBidderAdapter.LoadAdListener(continuation, adapter)
            bannerBuilder.setListener(listener)
            val request = bannerBuilder.build() as BannerAdRequest
            request.request(adapter.context)
            Unit
        }
        // Stack interstitial load, with the same order as branch 8: set the listener, build the
        // request, then call request.
        9 -> {
            val adapter = firstArg as StackInterstitialBidderAdapter
            val interstitialBuilder = secondArg as InterstitialBuilder
            val continuation = input as SafeContinuation<*>
            val listener = StackInterstitialBidderAdapter.LoadAdListener(continuation, adapter)
            interstitialBuilder.setListener(listener)
            val request = interstitialBuilder.build() as InterstitialAdRequest
            request.request(adapter.context)
            Unit
        }
        // Stack video load, with the same order as branch 8 and the video builder and request
        // types.
        10 -> {
            val adapter = firstArg as StackVideoBidderAdapter
            val videoBuilder = secondArg as VideoBuilder
            val continuation = input as SafeContinuation<*>
            val listener = StackVideoBidderAdapter.LoadAdListener(continuation, adapter)
            videoBuilder.setListener(listener)
            val request = videoBuilder.build() as VideoAdRequest
            request.request(adapter.context)
            Unit
        }
        // Unity bid token to load options. A successful Result supplies ad markup, which is set on
        // fresh options from the resolver. A failure becomes RequestFailed 100101 carrying the
        // exception message, which may be null. Example: Result.success("m") gives success(options
        // whose markup is "m").
        11 -> {
            val onComplete = firstArg as (Either<AdapterLoadError, UnityAdsLoadOptions>) -> Unit
            val optionsResolver = secondArg as AdLoadOptionsResolver
            val token = input as Result<String>
            val exception = token.exceptionOrNull()
            if (exception == null) {
                // getOrNull returns the value here, because exceptionOrNull was null just above.
                val markup = token.getOrNull() as String
                val loadOptions = optionsResolver.createLoadOptions()
                loadOptions.setAdMarkup(markup)
                onComplete(success(loadOptions))
            } else {
                onComplete(
                    error(
                        AdapterLoadError.RequestFailed(
                            100101,
                            exception.message
                        )
                    )
                )
            }
            Unit
        }
        // Logs the token outcome, then forwards the same success or failure to another
        // CallbackDispatcher. That dispatcher's own branchIndex decides what happens to the
        // Result. The placement id appears only in the warning.
        12 -> {
            val callbackHandler = firstArg as CallbackDispatcher
            val unityPlacementId = secondArg as String
            val token = input as Result<String>
            val error = token.exceptionOrNull()
            if (error == null) {
                val placementToken = token.getOrNull() as String
                XMediatorLogger.debug(Category.loggerCategory) {
                    "Token obtained: $placementToken"
                }

                // The token is rewrapped rather than the original Result being passed on; the
                // value is the same.
                callbackHandler(Result.success(placementToken))
            } else {
                XMediatorLogger.warning(Category.loggerCategory) {
                    "Error obtaining token for $unityPlacementId: ${error.message}"
                }

                callbackHandler(Result.failure<String>(error))
            }
            Unit
        }
        // Requests a Unity token for the captured ad format and parameter map. The continuation is
        // wrapped in a FacebookInitializationCallback, which is passed as the token listener.
        13 -> {
            val adFormat = firstArg as AdFormat
            val params = secondArg as Map<String, String>
            val continuation = input as SafeContinuation<InitResult>
            UnityAds.getToken(TokenConfiguration(adFormat, params), FacebookInitializationCallback(continuation))
            Unit
        }
        // Unity Ads start-up with game id and test flag; the InitializationListener resumes the
        // continuation. setDebugMode runs after initialize has been called, using isVerbose.
        14 -> {
            val context = firstArg as Context
            val params = secondArg as UnityInitParams
            val continuation = input as SafeContinuation<InitResult>
            UnityAds.initialize(
                context,
                params.gameId,
                params.isTest,
                InitAction.InitializationListener(continuation)
            )
            UnityAds.setDebugMode(params.isVerbose)
            Unit
        }
        // Vungle start-up with the app id; InitVungleCallback receives the continuation and
        // resumes it.
        15 -> {
            val vungleParams = firstArg as VungleInitParams
            val context = secondArg as Context
            val continuation = input as SafeContinuation<InitResult>
            VungleAds.init(
                context,
                vungleParams.appId,
                XMediatorVungleMediationNetwork.InitVungleCallback(continuation)
            )
            Unit
        }
        // Branches 16 to 22 pass their two captured values and the argument, in that order, to a
        // static helper and return what it returns. Here the argument must be a Boolean.
        16 -> {
            val interstitialAd = firstArg as L
            val adCallback = secondArg as J
            J.a(interstitialAd, adCallback, input as Boolean)
        }
        // The argument must be of the b_2 render type; its value is returned unchanged from the
        // helper.
        17 -> {
            val vast = firstArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.P
            val renderer = secondArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.x_2
            val vastData = input as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.P.b.a(vast, renderer, vastData)
        }
        // The argument is the inline install string and is passed through as is.
        18 -> {
            val sendImpression = firstArg as Function0<*>
            val openAppStore = secondArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.k_2
            val inlineInstallData = input as String
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.m_2.a(
                sendImpression,
                openAppStore,
                inlineInstallData
            )
        }
        // Passes the touch handler, animation state and button layout data through, in that order.
        19 -> {
            val onTouchEvent = firstArg as Function1<*, *>
            val currentAnimationState = secondArg as androidx.compose.runtime.p0_2
            val buttonLayoutData = input as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.J.a(
                onTouchEvent,
                currentAnimationState,
                buttonLayoutData
            )
        }
        // Passes the button data, the measure callback and the layout component through, in that
        // order.
        20 -> {
            val button = firstArg as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2
            val onMeasured = secondArg as Function1<*, *>
            val component = input as androidx.compose.ui.layout.h_2
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.modifiers.a_2.a(button, onMeasured, component)
        }
        // Passes the view model function, the VAST data and the invocation Context through, in
        // that order.
        21 -> {
            val viewModel = firstArg as Function2<*, *, *>
            val vastData = secondArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a_2
            val context = input as Context
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.c_2.a(viewModel, vastData, context)
        }
        // The argument must be a List; its element type is not checked here.
        22 -> {
            val vastPlayer = firstArg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e_2
            val screenData = secondArg as ScreenData
            val streaks = input as List<*>
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e_2.a(vastPlayer, screenData, streaks)
        }
        // Gives the captured completion callback and settings, together with the incoming
        // InitResult, to XMediatorAds.onInitResult.
        23 -> {
            val onComplete = firstArg as (InitResult) -> Unit
            val settings = secondArg as InitSettings
            val initResult = input as InitResult
            XMediatorAds.onInitResult(onComplete, settings, initResult)
        }
        // The argument is the no-argument handler that is passed to observeAndInvoke with the
        // adapter and fragment.
        24 -> {
            val adapter = firstArg as EventViewerAdapter
            val fragment = secondArg as EventViewerFragment
            val initHandler = input as () -> Unit
            EventViewerFragment.observeAndInvoke(adapter, fragment, initHandler)
        }
        // Replays init completion for the captured SDK interface and events to the
        // HealthCheckCollector passed in at call time.
        25 -> {
            val sdkInterface = firstArg as SdkInterface
            val events = secondArg as List<*>
            val observer = input as HealthCheckCollector
            PendingHealthCheckCollector.replayInitCompleted(sdkInterface, events, observer)
        }
        // Starts adapter loading for the captured load data; the continuation comes in as the
        // argument.
        26 -> {
            FullscreenAdRepository.loadAdapters(
                firstArg as FullscreenAdRepository,
                secondArg as AdLoadData,
                input as SafeContinuation<*>
            )
        }
        // Here the continuation is captured and the LoadableSource is the argument, the reverse of
        // branch 26.
        27 -> {
            FullscreenAdRepository.resumeWithResult(
                firstArg as FullscreenAdRepository,
                secondArg as SafeContinuation<*>,
                input as LoadableSource
            )
        }
        // Forwards the mediation result, with the captured init callback, to the initializer.
        28 -> {
            XMediatorInitializer.onMediationResult(
                firstArg as XMediatorInitializer,
                secondArg as (InitResult) -> Unit,
                input as MediationResult
            )
        }
        else -> {
            // Catch-all: any index not matched above, including negatives and values above 28, is
            // treated as a load cancellation, so the argument must be a Throwable.
            val adWaterfallController = firstArg as AdWaterfallController
            val adLoader = secondArg as AdapterLoader
            AdWaterfallController.onLoadCancelled(adWaterfallController, adLoader, input as Throwable)
        }
    }

}
