/*
 * Packs many small no-argument callbacks into one function type. Each instance stores an integer
 * selector and two untyped captured values. Invoking it casts those values to the types that
 * selector expects, then either builds log text inline or forwards both values to a helper on the
 * matching class. A caller must pair a selector with values of exactly the types its branch casts
 * to, in the order it casts them. A mismatch is not caught when the function is built; it fails
 * with ClassCastException only when the function is invoked.
 */
package com.drabenex.xmediator.consent.infrastructure

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinAd
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.adprovider.WaterfallAdProvider
import com.drabenex.xmediator.core.domain.adrepository.AdPlacementProvider
import com.drabenex.xmediator.core.domain.adrepository.ObservableAdCache
import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.banner.AppVisibilityStateAppVisibilityFlow1
import com.drabenex.xmediator.core.domain.banner.RefreshTimer
import com.drabenex.xmediator.core.domain.banner.Timer2
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionNotifier
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionStatus
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.GlobalSemaphoreServiceDefault
import com.drabenex.xmediator.core.domain.initialization.InitializationCoordinator
import com.drabenex.xmediator.core.domain.initialization.InitializeInvoke
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.tracking.batch.BatchRequest
import com.drabenex.xmediator.core.domain.tracking.batch.SendEventsSuspend
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadAdAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidBidder
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.ServerBidParamsFetcher
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.replacedSubNetworkMessage
import com.drabenex.xmediator.core.infrastructure.api.cache.CacheKeyHelper
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NetworkHostStatusService
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBanner
import com.drabenex.xmediator.mediation.applovin.internal.MaxInterstitial
import com.drabenex.xmediator.mediation.applovin.internal.describeAd
import com.drabenex.xmediator.mediation.applovin.internal.describeError
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsErrorMapper
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.google.android.gms.ads.LoadAdError
import okhttp3.HttpUrl
import java.io.IOException

/**
 * Runs one of several lambda bodies, chosen by [kind], with the two captured values [first] and [second].
 */
class DispatchingFunction0(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : () -> Any? {

    /**
     * Stores the throwable as first and the handler as second under selector 7. This is the
     * reverse of the parameter order, and branch 7 swaps them back when calling errorLambda.
     */
    constructor(onError: Function1<Throwable, Any>, throwable: Throwable) : this(7, throwable, onError)

    /**
     * Casts to generic types such as Function1<Throwable, Any> cannot be checked at runtime
     * because of erasure. A lambda of the wrong type therefore passes the cast and only fails once
     * it is called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? =
        when (kind) {
            // first must be a non-null Throwable. second may be null, and string templating then
            // ends the message with "consent null".
            0 -> {
                val error = first as Throwable
                val consent = second as String?
                "Error decoding TCF consent with error ${error.message} and consent $consent"
            }
            // Branches 1 to 23 only cast and forward. The owner is not always first (branches 3, 5
            // and 14 pass the data first and the owner second), so each cast order must match its
            // helper's parameter order.
            1 -> WaterfallAdProvider.adLoadDataLambda(first as WaterfallAdProvider, second as AdLoadData)
            2 -> WaterfallAdLoader.instancesResultLambda(first as WaterfallAdLoader, second as WaterfallInstancesResult)
            3 -> WaterfallAdLoader.loadResultLambda(first as InstanceLoadResult, second as WaterfallAdLoader)
            4 -> AdPlacementProvider.placementsLambda(first as AdPlacementProvider, second as List<*>)
            5 -> ObservableAdCache.adsLambda(first as List<*>, second as ObservableAdCache)
            6 -> ObservableAdCache.callbackLambda(first as ObservableAdCache, second as Function0<*>)
            // first and second are passed to errorLambda in reverse order, matching how the
            // secondary constructor stores them.
            7 -> GlobalSemaphoreServiceDefault.errorLambda(second as Function1<Throwable, Any>, first as Throwable)
            8 -> AppVisibilityStateAppVisibilityFlow1.observerLambda(first as LifecycleOwner, second as LifecycleObserver)
            9 -> ImpressionNotifier.impressionLambda(first as ImpressionNotifier, second as ImpressionData)
            10 -> ImpressionNotifier.statusLambda(first as ImpressionNotifier, second as ImpressionStatus)
            11 -> RefreshTimer.callbackLambda(first as RefreshTimer, second as Function0<*>)
            12 -> Timer2.callbackLambda(first as Timer2, second as Function0<*>)
            13 -> FullscreenAd2.Callbacks.loadResultLambda(first as FullscreenAd2, second as InternalLoadResult)
            14 -> InitializationCoordinator.mediationResultLambda(first as MediationResult, second as InitializeInvoke)
            15 -> InterstitialAdapter.callbackLambda(first as InterstitialAdapter, second as Function0<*>)
            16 -> SendEventsSuspend.httpErrorLambda(first as BatchRequest, second as HttpError)
            17 -> LoadAdAction.loadResultLambda(first as LoadAdAction, second as InstanceLoadResult)
            18 -> WaterfallLoader.resolutionInfoLambda(first as WaterfallLoader, second as WaterfallInstanceResolutionInfo)
            19 -> PrebidBidder.partnerLambda(first as PrebidBidder, second as Partner)
            20 -> ServerBidParamsFetcher.partnerLambda(first as ServerBidParamsFetcher, second as Partner)
            21 -> replacedSubNetworkMessage(first as Waterfall, second as AdapterImpressionInfo)
            // Both casts accept null, so a null for either value reaches the helper unchanged.
            22 -> CacheKeyHelper.cacheEntryLambda(first as Long?, second as String?)
            23 -> NetworkHostStatusService.ioErrorLambda(first as IOException, second as HttpUrl)
            24 -> {
                // Produces the same message shape as selector 26, with the banner's prefix in
                // place of the interstitial's.
                val banner = first as AppLovinBanner
                val ad = second as MaxAd
                "${banner.logPrefix()} - onAdRevenuePaid  with bidInfo: ${describeAd(ad)}"
            }
            // Both values may be null. A null ad or zone id appends the text "null", because
            // StringBuilder writes "null" for a null argument, and a null map prints the same way.
            25 -> {
                val ad = first as AppLovinAd?
                val response = second as Map<*, *>?
                StringBuilder("Rewarded userOverQuota zoneId: ")
                    .append(ad?.zoneId).append(" response: ").append(response).toString()
            }
            26 -> {
                val interstitial = first as MaxInterstitial
                val ad = second as MaxAd
                "${interstitial.logPrefix()} - onAdRevenuePaid  with bidInfo: ${describeAd(ad)}"
            }
            27 -> {
                val interstitial = first as MaxInterstitial
                val error = second as MaxError
                "${interstitial.logPrefix()} onAdDisplayFailed with error: ${describeError(error)}"
            }
            // The error part joins the code's own name and the name of its metricable value with a
            // slash.
            28 -> {
                val spot = first as InneractiveAdSpot
                val code = second as InneractiveErrorCode
                "onInneractiveFailedAdRequest: requestId ->  ${spot.requestedSpotId} | error ->  " +
                    "${code.name}/${code.metricable.name}"
            }
            else -> {
                // Every selector not matched above lands here, including negative values and
                // anything above 28. An unknown selector therefore fails with ClassCastException
                // unless first happens to be a LoadAdError.
                val error = first as LoadAdError
                val banner = second as GoogleAdsBannerBiddableAd
                GoogleAdsErrorMapper.describeLoadError(error, banner.adUnitId)
            }
        }
}
