/*
 * Builds log message text lazily. A DeferredLogMessage stores a mode number and three untyped
 * arguments. Only when it is invoked does it cast them to the types that mode expects and produce
 * the text or call a describing helper. WebViewHtmlScanner passes one to XMediatorLogger.debug
 * with mode 2, so the HTML length and classification are formatted on invocation rather than at
 * the call site. Callers must pair each mode with arguments of the matching types and order,
 * because nothing is checked until invoke runs.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringsHolder
import com.drabenex.xmediator.mediation.melvelix.nativead.MelveLixNativeAdapter
import com.drabenex.xmediator.mediation.melvelix.x3mDescription
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.p6_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.S
import com.unity3d.ads.UnityAds
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.internal.AdapterLauncher
import com.weldedor.android.xmediator.core.internal.BidRequest2
import com.weldedor.android.xmediator.core.internal.CappingLimiterImpl
import com.weldedor.android.xmediator.core.internal.FullscreenAd2
import com.weldedor.android.xmediator.core.internal.LoadedAdCache
import com.weldedor.android.xmediator.core.internal.PrebidBidder
import com.weldedor.android.xmediator.core.internal.RoundTripLatencyInterceptor
import com.weldedor.android.xmediator.core.internal.ServerBidWrapper
import kotlin.jvm.internal.Ref

/**
 * The three arguments are kept as Any? so one class can serve every mode; what they mean depends
 * entirely on mode.
 */
internal class DeferredLogMessage(
    private val mode: Int,
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
) : () -> Any?
{
    /**
     * Dispatches on mode. Values 0 to 28 each have a branch, and any other value, including
     * negatives, falls to the LoadedAdCache branch. A wrong argument type throws
     * ClassCastException here, at invocation, not at construction.
     */
    override fun invoke(): Any?
        = when (mode)
        {
            // Modes 0, 3 and 6 share one blocked-ad message and differ only in which adapter
            // supplies the prefix.
            0 -> (arg0 as ApplovinInterstitialWrapper).describe() + " onAdBlocked for adUnit: ${(arg1 as AdQualityAdInfo).adUnitId}. Info: ${arg2 as AdQualityAdBlockedInfo}"
            // Modes 1 and 5 print the old and new MaxAd through MaxAdHelper.adToString.
            1 -> (arg0 as ApplovinInterstitialWrapper).describe() + " onExpiredAdReloaded - old: ${MaxAdHelper.adToString(arg1 as MaxAd)} new: ${MaxAdHelper.adToString(arg2 as MaxAd)}"
            2 ->
            {
                val fa0 = arg0 as String
                val fa1 = arg1 as AdHtmlInfo
                // The ObjectRef element is read when invoke runs, so the message shows whatever
                // classification it holds at that moment; html must be non-null or the !! throws
                // NullPointerException.
                val fa2 = arg2 as Ref.ObjectRef<*>
                "$fa0 - HTML len=${fa1.html!!.length} classified=${fa2.element}"
            }
            3 -> (arg0 as AppLovinBannerAdapter).describeBid() + " onAdBlocked for adUnit: ${(arg1 as AdQualityAdInfo).adUnitId}. Info: ${arg2 as AdQualityAdBlockedInfo}"
            4 ->
            {
                val fa0 = arg0 as String
                val fa1 = arg1 as AdHtmlInfo
                // Unlike mode 2, this branch takes the ButtonType value directly, so it is fixed
                // when the message object is built.
                val fa2 = arg2 as ButtonType
                "$fa0 - Fallback HTML length=${fa1.html!!.length} classified=$fa2"
            }
            5 -> (arg0 as AppLovinRewardedAdapter).describeBid() + " onExpiredAdReloaded - old: ${MaxAdHelper.adToString(arg1 as MaxAd)} new: ${MaxAdHelper.adToString(arg2 as MaxAd)}"
            6 -> (arg0 as AppLovinRewardedAdapter).describeBid() + " onAdBlocked for adUnit: ${(arg1 as AdQualityAdInfo).adUnitId}. Info: ${arg2 as AdQualityAdBlockedInfo}"
            7 ->
            {
                val fa0 = arg0 as AdStringsHolder
                val fa1 = arg1 as String
                // The error carried by Either.Error must be an HttpError, or the cast throws.
                val fa2 = arg2 as Either.Error
                "${fa0.logTag} get adString with url $fa1 fail with error ${(fa2.error as HttpError).message}"
            }
            // arg2 may be null; the safe call then prints null for native_ad.
            8 -> (arg0 as MelveLixNativeAdapter).describe("Loaded { ad_info: ${arg1 as AdInfo}, native_ad: ${(arg2 as LevelPlayNativeAd?)?.x3mDescription()}")
            // Modes 9 and 10 print the enum constant's name.
            9 -> "onUnityAdsFailedToLoad: ${arg0 as String} - ${(arg1 as UnityAds.UnityAdsLoadError).name} - ${arg2 as String}"
            10 -> "onUnityAdsShowFailure: ${arg0 as String} - ${(arg1 as UnityAds.UnityAdsShowError).name} - ${arg2 as String}"
            11 ->
            {
                val fa0 = arg0 as p6_2
                val fa1 = arg1 as Activity
                val fa2 = arg2 as Ref.ObjectRef<*>
                // Modes 11 to 13 return whatever the called function returns, not necessarily a
                // String.
                p6_2.T(fa0, fa1, fa2)
            }
            12 -> com.moloco.sdk.internal.ilrd.h_2.a(arg0 as List<*>, arg1 as Context, arg2 as com.moloco.sdk.internal.ilrd.h_2)
            13 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k_2.b(
                arg0 as Context,
                arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.k_2,
                arg2 as S
            )
            // From here on, each branch hands the cast arguments to a static helper of the named
            // class. Modes 14 to 24 pass the owning object first, while modes 25 to 28 and the
            // fallback use each helper's own parameter order.
            14 -> BannerEventNotifier.dispatchImpression(arg0 as BannerEventNotifier, arg1 as String, arg2 as ImpressionData)
            15 -> BannerEventNotifier.notifyLoaded(arg0 as BannerEventNotifier, arg1 as String, arg2 as LoadResult)
            16 -> FullscreenEventNotifier.notifyImpression(arg0 as FullscreenEventNotifier, arg1 as String, arg2 as ImpressionData)
            17 -> FullscreenEventNotifier.notifyFailedToShow(arg0 as FullscreenEventNotifier, arg1 as String, arg2 as ShowError)
            18 -> FullscreenEventNotifier.notifyLoaded(arg0 as FullscreenEventNotifier, arg1 as String, arg2 as LoadResult)
            19 -> PrebidBidder.describeFailureResult(arg0 as PrebidBidder, arg1 as BidRequest2, arg2 as Either.Error)
            20 -> PrebidBidder.describeSuccessCpm(arg0 as PrebidBidder, arg1 as BidRequest2, arg2 as Either.Success)
            21 -> PrebidBidder.describeError(arg0 as PrebidBidder, arg1 as BidRequest2, arg2 as InstanceError)
            22 -> AdapterLauncher.describeSuccess(arg0 as AdapterLauncher, arg1 as BidRequest2, arg2 as Either.Success)
            23 -> AdapterLauncher.describeBidError(arg0 as AdapterLauncher, arg1 as BidRequest2, arg2 as InstanceError)
            24 -> AdapterLauncher.describeServerBidError(arg0 as AdapterLauncher, arg1 as ServerBidWrapper, arg2 as InstanceError)
            25 -> CappingLimiterImpl.willCheckMessage(arg0 as AdType, arg1 as String, arg2 as List<*>)
            // Mode 26 requires an ArrayList, where mode 25 accepts any List.
            26 -> CappingLimiterImpl.wouldBlockMessage(arg0 as AdType, arg1 as String, arg2 as ArrayList<*>)
            27 -> RoundTripLatencyInterceptor.describePath(arg0 as String, arg1 as RoundTripLatencyInterceptor, arg2 as okhttp3.w_2)
            28 -> FullscreenAd2.showFailedMessage(arg0 as ShowError, arg1 as FullscreenAd2, arg2 as String)
            else -> LoadedAdCache.describeAdding(arg0 as AdType, arg1 as String, arg2 as String)
        }
}
