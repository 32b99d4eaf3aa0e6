/*
 * Turns one captured object and one incoming argument into a mediation step, with branchIndex
 * deciding which type the captured object is cast to and what runs. Most branches receive either
 * an Either produced by an ad request resolver or a SafeContinuation that is waiting for a load or
 * bid result. An Either.Success carries the SDK request or load options and starts a network load,
 * while an Either.Error goes to the adapter's failure reporting. A SafeContinuation is instead
 * passed to a listener, callback or token request that takes it along. The highest branches only
 * forward the pair to static helpers and return whatever those return.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

import androidx.datastore.preferences.protobuf.m0

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.drabenex.xmediator.core.api.ObjectMessageSupplier
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.ApplovinInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.RewardedContinuationLoadCallback
import com.drabenex.xmediator.mediation.applovin.internal.AdapterWrapper
import com.drabenex.xmediator.mediation.applovin.internal.CallbackDispatcher
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapterWrapper
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsAppOpenLoadListener
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsAppOpenAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerAdListener
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsAdListener
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter2
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBidderAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsRewardedAdapter2
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.LogMessageConstants
import com.drabenex.xmediator.mediation.google_ads.internal.resolveContext
import com.drabenex.xmediator.mediation.google_ads.internal.AdEventUtils
import com.drabenex.xmediator.mediation.google_ads.internal.NativeOptionsMessage
import com.drabenex.xmediator.mediation.google_ads.internal.NativeAdListener2
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInitializer
import com.drabenex.xmediator.mediation.moloco.XMediatorMolocoMediationNetwork
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.utils.molocoLoggerCategory
import com.drabenex.xmediator.mediation.moloco.BidTokenCallback2
import com.drabenex.xmediator.mediation.melvelix.banner.MelveLixBannerLogMessage
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SAdapter
import com.drabenex.xmediator.mediation.pangle.utils.pangleLoggerCategory
import com.drabenex.xmediator.mediation.unity.UnityBannerAdapter
import com.drabenex.xmediator.mediation.unity.UnityFullscreenAdapter
import com.drabenex.xmediator.mediation.vungle.VungleServerParamsCallback
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.Ae
import com.ironsource.G8
import com.ironsource.Ne
import com.ironsource.Td
import com.ironsource.adapters.custom.braviria.BraviriaCustomInterstitial
import com.ironsource.adapters.custom.braviria.BraviriaCustomRewardedVideo
import com.ironsource.b9_2
import com.ironsource.c4_2
import com.ironsource.sdk.controller.v
import com.moloco.sdk.internal.publisher.nativead.ui.c_2
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.j_2
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.vungle.ads.VungleAds
import com.weldedor.android.xmediator.core.internal.KeyValue

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

/**
 * Single-argument callback whose body is selected by [branchIndex], acting on [captured].
 */
class MediationCallbackDispatcher(
    @JvmField val captured: Any?,
    @JvmField val branchIndex: Int,
) : (Any?) -> Any? {

    /**
     * Each call makes one cast of captured and one cast of p1 for the chosen branch. A value whose
     * runtime class differs from the expected type throws ClassCastException before any side
     * effect. Generic casts such as SafeContinuation<Any?> are not checked against their type
     * argument at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Branches that start work return Unit. Only branch 0, branches 21 to 28 and the else
        // branch return the delegated call's result. Any branchIndex outside 0 to 28, negative
        // values included, falls to the else branch.
        when (branchIndex) {
            // Passes the parser as the first argument and the KeyValue entry as the second to
            // flattenEntry, and returns its result unchanged.
            0 -> return TargetingParser.flattenEntry(captured as TargetingParser, p1 as KeyValue)
            // Stores the reported load info as an Updated property on the interstitial adapter.
            // Nothing is loaded or notified here.
            1 -> {
                (captured as ApplovinInterstitialAdapter).pendingProperty =
                    MediationAdapterProperty.Updated(p1 as AdapterLoadInfo)
                return Unit
            }
            // Links a suspended rewarded load to the wrapper's source. The source gets a
            // RewardedContinuationLoadCallback that holds both the wrapper and the continuation.
            2 -> {
                val continuation = p1 as SafeContinuation<*>
                (captured as AdapterWrapper).source.addCallback(RewardedContinuationLoadCallback(captured, continuation))
                return Unit
            }
            // Same as branch 1, for the rewarded wrapper.
            3 -> {
                (captured as AppLovinRewardedAdapterWrapper).pendingProperty =
                    MediationAdapterProperty.Updated(p1 as AdapterLoadInfo)
                return Unit
            }
            // Consumes the outcome of building an app open request.
            4 -> {
                val adapter = captured as GoogleAdsAppOpenAdapter
                val params = adapter.loadParams
                val result = p1 as Either<*, *>
                when (result) {
                    is Either.Success -> {
                        // The load context is chosen by resolveContext from the load params, the
                        // adapter's activity reference and its application context.
                        val ctx = resolveContext(params, adapter.activityReference, adapter.applicationContext)
                        val request = result.value as AdRequest
                        // The ad unit id comes from the load params, and the outcome is reported
                        // through a GoogleAdsAppOpenLoadListener bound to this adapter.
                        AppOpenAd.load(ctx, params.adUnitId, request, GoogleAdsAppOpenLoadListener(adapter))
                    }
                    is Either.Error -> {
                        // A failed request build never reaches AppOpenAd.load. The
                        // AdapterLoadError goes straight to notifyFailedToLoad with the adapter's
                        // logger.
                        val error = result.error as AdapterLoadError
                        AdEventUtils.notifyFailedToLoad(adapter, error, adapter.logger)
                    }
                }
                return Unit
            }
            5 -> {
                val adapter = captured as GoogleAdsBannerAdapter
                val result = p1 as Either<*, *>
                when (result) {
                    is Either.Success -> {
                        val request = result.value as AdRequest
                        // loadAd only runs when adView is non-null, but loadedAdView is assigned
                        // either way, so it becomes null when adView is null.
                        adapter.adView?.loadAd(request)
                        adapter.loadedAdView = adapter.adView
                    }
                    is Either.Error -> {
                        val error = result.error as AdapterLoadError
                        AdEventUtils.notifyFailedToLoad(adapter, error, adapter.logger)
                    }
                }
                return Unit
            }
            // Builds and loads a bidding banner on behalf of a suspended caller.
            6 -> {
                val biddable = captured as GoogleAdsBannerBiddableAd
                val continuation = p1 as SafeContinuation<*>
                biddable.logger.logDebug(LogMessageConstants(3))
                val view = AdView(biddable.context)
                biddable.adView = view
                // Maps the domain banner size to a platform size. For example, Tablet gives
                // LEADERBOARD (728x90) and Mrec gives MEDIUM_RECTANGLE (300x250). Any other
                // BannerSize falls back to BANNER.
                val sizeMap = when (biddable.bannerSize) {
                    BannerSize.Phone -> AdSize.BANNER
                    BannerSize.Tablet -> AdSize.LEADERBOARD
                    BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
                    else -> AdSize.BANNER
                }
                view.adSize = sizeMap
                // The bid slot's bidID is used as the ad unit id of the new view.
                val googleAdUnitId = biddable.bidSlot.bidID
                view.adUnitId = googleAdUnitId
                // With blockDescendantFocus set, children of the banner view cannot take focus.
                if (biddable.loadParams.blockDescendantFocus) {
                    view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                }
                // The listener is attached before request resolution starts, so a load started
                // from the resolved request reports to a listener that already holds the
                // continuation.
                biddable.adView?.adListener = GoogleAdsBannerAdListener(biddable, continuation)
                // Request resolution continues in a CallbackDispatcher tagged 3 that carries the
                // same biddable and continuation.
                biddable.adRequestResolver.resolve(CallbackDispatcher(3, biddable, continuation))
                return Unit
            }
            // Same request handling as branch 4, but the interstitial loads through the adapter's
            // own loadCallback.
            7 -> {
                val adapter = captured as GoogleAdsInterstitialAdapter
                val result = p1 as Either<*, *>
                when (result) {
                    is Either.Success -> {
                        val ctx = resolveContext(adapter.loadParams, adapter.activityReference, adapter.applicationContext)
                        val request = result.value as AdRequest
                        InterstitialAd.load(ctx, adapter.loadParams.adUnitId, request, adapter.loadCallback)
                    }
                    is Either.Error -> {
                        val error = result.error as AdapterLoadError
                        AdEventUtils.notifyFailedToLoad(adapter, error, adapter.logger)
                    }
                }
                return Unit
            }
            // Only starts request resolution. The CallbackDispatcher tagged 4 receives the result
            // together with the continuation.
            8 -> {
                val biddable = captured as GoogleAdsInterstitialBiddableAd
                val continuation = p1 as SafeContinuation<*>
                biddable.adRequestResolver.resolve(CallbackDispatcher(4, biddable, continuation))
                return Unit
            }
            // Generates query info for a bid.
            9 -> {
                val bidder = captured as GoogleBidderAdapter
                val continuation = p1 as SafeContinuation<*>
                // When the initializer's reference yields no context, no query is generated. The
                // continuation resumes at once with RequestFailed and reason MISSING_CONTEXT.
                GoogleAdsInitializer.appContextRef.get()?.let { appContext ->
                    val format = bidder.adFormat
                    val bundle: Bundle = m0.b("query_info_type", "requester_type_2")
                    // The request carries a fixed request agent and the bundle built above as
                    // network extras for AdMobAdapter.
                    val request = AdRequest.Builder()
                        .setRequestAgent("gbid_for_inhouse")
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                        .build()
                    // BidQueryCallback takes both the bidder and the continuation, and
                    // QueryInfo.generate reports to it using the bidder's adFormat.
                    val callback = GoogleBidderAdapter.BidQueryCallback(bidder, continuation)
                    QueryInfo.generate(appContext as Context, format, request, callback)
                } ?: (continuation as SafeContinuation<Any?>).resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            reason = "MISSING_CONTEXT",
                        ),
                    ),
                )
                return Unit
            }
            // Builds a native ad loader once the request is resolved.
            10 -> {
                val adapter = captured as GoogleNativeAdapter2
                val log = adapter.logger
                val result = p1 as Either<*, *>
                when (result) {
                    is Either.Success -> {
                        val request = result.value as AdRequest
                        val loadParams = adapter.loadParams
                        // The loader uses the application context, not an activity. It sends
                        // native ads to NativeAdListener2 and ad events to GoogleAdsAdListener.
                        val builder = AdLoader.Builder(adapter.applicationContext, loadParams.adUnitId)
                        val builderWithListener = builder.forNativeAd(NativeAdListener2(adapter))
                            .withAdListener(GoogleAdsAdListener(adapter))
                        val optionsBuilder = NativeAdOptions.Builder()
                        val placementInt = loadParams.adChoicesPlacement
                        // Maps the integer placement as 0 top right, 1 top left, 2 bottom right
                        // and 3 bottom left, so 2 gives ADCHOICES_BOTTOM_RIGHT. Any other value
                        // gives null, and then no placement is set or logged, which leaves the
                        // options builder's default.
                        val mappedPlacement = when (placementInt) {
                            0 -> NativeAdOptions.ADCHOICES_TOP_RIGHT
                            1 -> NativeAdOptions.ADCHOICES_TOP_LEFT
                            2 -> NativeAdOptions.ADCHOICES_BOTTOM_RIGHT
                            3 -> NativeAdOptions.ADCHOICES_BOTTOM_LEFT
                            else -> null
                        }
                        if (mappedPlacement != null) {
                            log.logDebug(NativeOptionsMessage(adapter, mappedPlacement, 0))
                            optionsBuilder.setAdChoicesPlacement(mappedPlacement)
                        }
                        val aspectRatio = loadParams.mediaAspectRatio
                        // Maps 0 to 4 to the unknown, any, landscape, portrait and square aspect
                        // ratios, so 3 sets NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT. Values outside 0
                        // to 4 leave the ratio unset.
                        val mappedRatio = when (aspectRatio) {
                            0 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN
                            1 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY
                            2 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE
                            3 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT
                            4 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE
                            else -> null
                        }
                        if (mappedRatio != null) {
                            // The ratio is logged with tag 1 here, and the placement above with
                            // tag 0. Each log line carries the mapped constant.
                            log.logDebug(NativeOptionsMessage(adapter, mappedRatio, 1))
                            optionsBuilder.setMediaAspectRatio(mappedRatio)
                        }
                        // The options are built into the loader before loadAd, so they apply to
                        // this request.
                        val loader = builderWithListener.withNativeAdOptions(optionsBuilder.build()).build()
                        loader.loadAd(request)
                    }
                    is Either.Error -> {
                        val error = result.error as AdapterLoadError
                        AdEventUtils.notifyFailedToLoad(adapter, error, log)
                    }
                }
                return Unit
            }
            // Same as branch 7 for rewarded ads, except the context comes from the adapter's
            // activityWeakReference.
            11 -> {
                val adapter = captured as GoogleAdsRewardedAdapter2
                val result = p1 as Either<*, *>
                when (result) {
                    is Either.Success -> {
                        val ctx = resolveContext(adapter.loadParams, adapter.activityWeakReference, adapter.applicationContext)
                        val request = result.value as AdRequest
                        RewardedAd.load(ctx, adapter.loadParams.adUnitId, request, adapter.loadCallback)
                    }
                    is Either.Error -> {
                        val error = result.error as AdapterLoadError
                        AdEventUtils.notifyFailedToLoad(adapter, error, adapter.logger)
                    }
                }
                return Unit
            }
            // Like branch 8, but resolution goes to a CallbackDispatcher tagged 6.
            12 -> {
                val biddable = captured as GoogleBiddableAd
                val continuation = p1 as SafeContinuation<*>
                biddable.adRequestResolver.resolve(CallbackDispatcher(6, biddable, continuation))
                return Unit
            }
            // Forwards the Either unchanged to the captured continuation, whether it is a success
            // or an error.
            13 -> {
                val result = p1 as Either<*, *>
                (captured as SafeContinuation<Any?>).resume(result)
                return Unit
            }
            // Requests a bid token for the captured network.
            14 -> {
                val mediationNetwork = captured as XMediatorMolocoMediationNetwork
                val continuation = p1 as SafeContinuation<Any?>
                val activity = mediationNetwork.context
                // With no context on the network object, a debug line is logged and the
                // continuation resumes with RequestFailed and reason MISSING_ACTIVITY. No token is
                // requested in that case.
                if (activity == null) {
                    XMediatorLogger.debug(Category.molocoLoggerCategory(), MelveLixBannerLogMessage(16))
                    continuation.resume(
                        error(
                            AdapterLoadError.RequestFailed(
                                reason = "MISSING_ACTIVITY",
                            ),
                        ),
                    )
                } else {
                    // The token request uses the adUnitId held on MolocoAdapter and hands the
                    // continuation to BidTokenCallback2 with tag 0.
                    Moloco.getBidToken(MolocoAdapter.adUnitId, activity, BidTokenCallback2(continuation, 0))
                }
                return Unit
            }
            // Loads a bidding banner. The bid slot's bidID is the slot id, and the request size
            // copies the adapter's bannerSize, so a width of 320 and a height of 50 pass through
            // as 320 and 50. The listener built by loadListener receives the continuation.
            15 -> {
                val pandleAdapter = captured as PangleBannerC2SAdapter
                val c = p1 as SafeContinuation<*>
                val bannerId = PangleBannerC2SAdapter.bannerId
                XMediatorLogger.debug(Category.pangleLoggerCategory(), ObjectMessageSupplier(pandleAdapter, 23))
                val size = pandleAdapter.bannerSize
                PAGBannerAd.loadAd(
                    pandleAdapter.bidSlot.bidID,
                    PAGBannerRequest(PAGBannerSize(size.width, size.height)),
                    pandleAdapter.loadListener(c),
                )
                return Unit
            }
            // Same pattern as branch 15, but the interstitial request takes no size.
            16 -> {
                val pandleAdapter = captured as PangleInterstitialC2SAdapter
                val c = p1 as SafeContinuation<*>
                val interstitialId = PangleInterstitialC2SAdapter.interstitialId
                PAGInterstitialAd.loadAd(
                    pandleAdapter.bidSlot.bidID,
                    PAGInterstitialRequest(),
                    pandleAdapter.loadListener(c),
                )
                return Unit
            }
            // Same pattern again, for rewarded ads.
            17 -> {
                val pandleAdapter = captured as PangleRewardedC2SAdapter
                val c = p1 as SafeContinuation<*>
                val rewardedId = PangleRewardedC2SAdapter.rewardedId
                PAGRewardedAd.loadAd(
                    pandleAdapter.bidSlot.bidID,
                    PAGRewardedRequest(),
                    pandleAdapter.loadListener(c),
                )
                return Unit
            }
            // A resolver Error is passed to the load listener as it is. Because of the safe call,
            // nothing is reported when loadListener is null.
            18 -> {
                val adapter = captured as UnityBannerAdapter

                when (val result = p1 as Either<*, *>) {
                    is Either.Error -> adapter.loadListener?.onFailedToLoad(result.error as AdapterLoadError)

                    is Either.Success -> {
                        // When bannerView is null, the elvis branch reports RequestFailed with
                        // reason DESTROYED_BEFORE_LOAD instead of loading.
                        adapter.bannerView?.load(result.value as UnityAdsLoadOptions)
                            ?: adapter.loadListener?.onFailedToLoad(
                                AdapterLoadError.RequestFailed(
                                    reason = "DESTROYED_BEFORE_LOAD",
                                ),
                            )
                    }
                }
                return Unit
            }
            19 -> {
                val adapter = captured as UnityFullscreenAdapter

                val result = p1 as Either<*, *>
                val idsInUse = UnityFullscreenAdapter.idsInUse
                when (result) {
                    is Either.Error -> {
                        // A failed request removes this adapter's instanceId from the shared ids
                        // collection before the listener hears of the failure.
                        UnityFullscreenAdapter.idsInUse.ids.remove(adapter.instanceId)
                        adapter.loadListener?.onFailedToLoad(result.error as AdapterLoadError)
                    }
                    is Either.Success -> {
                        // A destroyed adapter skips the load and reports nothing, so its listener
                        // gets no callback for this request.
                        if (!adapter.destroyed) {
                            // Loads with the resolver's UnityAdsLoadOptions and sends the outcome
                            // to the adapter's unityAdsLoadListener.
                            UnityAds.load(adapter.loadParams.adUnitId, result.value as UnityAdsLoadOptions, adapter.unityAdsLoadListener)
                        }
                    }
                }
                return Unit
            }
            // Here captured is the Context itself. The continuation is handed to
            // VungleServerParamsCallback for the token result.
            20 -> {
                VungleAds.getBiddingToken(
                    captured as Context,
                    VungleServerParamsCallback(p1 as SafeContinuation<*>),
                )
                return Unit
            }
            // This branch and the ones below forward the captured value and p1 to a static helper
            // and return its result unchanged.
            21 -> return Ne.j(captured as Ne, p1 as Ae)
            // The argument order is reversed here: the String argument goes first and the captured
            // JSONObject second.
            22 -> return Td.a(p1 as String, captured as JSONObject)
            // Passes the captured custom interstitial and the incoming request builder to
            // fillLoadRequest.
            23 -> return BraviriaCustomInterstitial.fillLoadRequest(
                captured as BraviriaCustomInterstitial,
                p1 as com.braviria.ads.AdRequest.Builder,
            )
            // Same as branch 23, for the custom rewarded video.
            24 -> return BraviriaCustomRewardedVideo.fillLoadRequest(
                captured as BraviriaCustomRewardedVideo,
                p1 as com.braviria.ads.AdRequest.Builder,
            )
            // The Pair argument is passed whole, together with the captured listener.
            25 -> return b9_2.d(captured as LevelPlayImpressionDataListener, p1 as Pair<*, *>)
            // The captured value must be a ConcurrentHashMap, and the String argument is passed
            // along with it.
            26 -> return c4_2.b(captured as ConcurrentHashMap<*, *>, p1 as String)
            27 -> return v.f(captured as v, p1 as G8)
            // Here p1 must be an IOException.
            28 -> return com.moloco.sdk.internal.error.crash.anr.d_2.a(
                captured as com.moloco.sdk.internal.error.crash.anr.d_2,
                p1 as IOException,
            )
            else -> return c_2.a(
                captured as j_2,
                p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2,
            )
        }
    }
}
