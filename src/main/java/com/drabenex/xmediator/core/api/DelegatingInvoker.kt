/*
 * Packs a two-value call into a no-argument function, so it can be handed to code that takes a ()
 * -> Any? and run later. The kind chosen at construction decides how invoke casts target and
 * argument. Kinds 0 to 19 call a static helper on a domain or infrastructure class. Kinds 20 to 28
 * and the fallback build a message from objects of the AppLovin, Fyber and Google ads SDKs or of
 * the Facebook adapters. Nothing is checked when the instance is created, so a kind paired with
 * the wrong value types, or with null, throws only when invoke runs.
 */
package com.drabenex.xmediator.core.api

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.adprovider.AdRepositoryProvider
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallInstanceResolver
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.adrepository.AdPlacementProvider
import com.drabenex.xmediator.core.domain.adrepository.ObservableAdCache
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.banner.impressiontracking.BannerNetworkBasedImpressionTracker
import com.drabenex.xmediator.core.domain.banner.impressiontracking.DefaultImpressionNotifier
import com.drabenex.xmediator.core.domain.cache.WaterfallInstanceCache
import com.drabenex.xmediator.core.domain.core.AppVisibilityAwareTimer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.tracking.batch.BatchEvent
import com.drabenex.xmediator.core.domain.tracking.batch.BatchNotifierServiceDefault
import com.drabenex.xmediator.core.domain.waterfall.actions.RunWaterfallAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResolver
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidBidder
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdapterInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.ecpm.messages.EcpmMessages
import com.drabenex.xmediator.core.infrastructure.api.interceptors.PacingInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NetworkHostStatusService
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBanner
import com.drabenex.xmediator.mediation.applovin.internal.MaxInterstitial
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdInstance
import com.drabenex.xmediator.mediation.applovin.internal.describeAd
import com.drabenex.xmediator.mediation.applovin.internal.describeError
import com.drabenex.xmediator.mediation.facebook.FacebookBannerAdapter
import com.drabenex.xmediator.mediation.facebook.FacebookInterstitialAdapter
import com.drabenex.xmediator.mediation.facebook.FacebookRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringService
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdapter2
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsErrorMapper
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.google.android.gms.ads.LoadAdError
import okhttp3.HttpUrl
import okhttp3.Response

// Dispatches to one of several deferred calls, selected by kind, over two captured values.
class DelegatingInvoker(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : () -> Any? {

    /**
     * Casts such as argument as () -> String check only that the value is a Function0, because
     * generic types are erased. A lambda returning something else passes here and can fail later,
     * where its result is used as a String.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        // Kinds 0 to 19 forward both values unchanged, and each helper's result is returned as
        // Any?, so callers must cast it themselves.
        0 -> Banner.attachViewAndCheckVisibility(target as Banner, argument as View)
        1 -> AdRepositoryProvider.OnCloseAction.closeMessage(target as AdRepositoryProvider, argument as String)
        2 -> WaterfallLoader.loadFromWaterfall(target as WaterfallLoader, argument as Waterfall)
        3 -> WaterfallLoader.loadFromInstances(target as WaterfallLoader, argument as WaterfallInstancesResult)
        4 -> WaterfallInstanceResolver.buildInfoLogMessage(target as WaterfallInstanceResolver, argument as () -> String)
        5 -> ObservableAdCache.describeNotifyRemoved(target as ObservableAdCache, argument as AdInstance)
        // The order is reversed here: target is the List and argument the provider. Kinds 12, 13,
        // 16, 17, 18 and 28 likewise put a value other than the helper's owner in target, so build
        // those instances with the order this when expects.
        6 -> AdPlacementProvider.findPlacement(target as List<*>, argument as AdPlacementProvider)
        7 -> BannerNetworkBasedImpressionTracker.formatLogMessage(target as BannerNetworkBasedImpressionTracker, argument as () -> String)
        8 -> DefaultImpressionNotifier.buildLogMessage(target as DefaultImpressionNotifier, argument as () -> String)
        9 -> WaterfallInstanceCache.formatLogMessage(target as WaterfallInstanceCache, argument as String)
        10 -> AppVisibilityAwareTimer.withUuidPrefix(target as AppVisibilityAwareTimer, argument as () -> String)
        11 -> FullscreenAd2.logRequestFailed(target as FullscreenAd2, argument as HttpError)
        12 -> BatchNotifierServiceDefault.describeTrackingEvent(target as TrackingEvent, argument as BatchEvent)
        13 -> RunWaterfallAction.startingWaterfallMessage(target as Waterfall, argument as RunWaterfallAction)
        14 -> WaterfallResolver.buildDebugPrefix(target as WaterfallResolver, argument as () -> String)
        15 -> PrebidBidder.describeBidStart(target as PrebidBidder, argument as Partner)
        16 -> EcpmMessages.ecpmReplacedMessage(target as AdapterInfo, argument as Float)
        // target holds a Long boxed as Any?, and casting it back unboxes it; a boxed Int would
        // fail the cast rather than widen.
        17 -> PacingInterceptor.formatPacingHeaders(target as Long, argument as String)
        18 -> NetworkHostStatusService.noHostsHeaderMessage(target as HttpUrl, argument as Response)
        19 -> AdTypeLogger.formatInfoMessage(target as AdTypeLogger, argument as () -> String)
        // From here on the message is assembled inline by concatenation instead of through a
        // helper on the owner class.
        20 -> {
            val interstitial = target as MaxInterstitial
            val error = argument as MaxError
            interstitial.logPrefix() + " onAdDisplayFailed with error: " + describeError(error)
        }
        21 -> {
            val rewarded = target as RewardedAdInstance
            val ad = argument as MaxAd
            rewarded.logPrefix() + " - onAdRevenuePaid  with bidInfo: " + describeAd(ad)
        }
        22 -> {
            // The text says the key of the already-initialized sdk stays in force over
            // params.sdkKey; this branch only reports that and compares nothing.
            val sdk = target as AppLovinSdk
            val params = argument as AppLovinInitParams
            "Sdk was initialized with key: " + sdk.sdkKey + " so current key: " + params.sdkKey + " will not be used."
        }
        23 -> {
            val banner = target as AppLovinBanner
            val ad = argument as MaxAd
            banner.logPrefix() + " - Loaded  with bidInfo: " + describeAd(ad)
        }
        24 -> {
            // Kinds 24, 25 and 26 differ only in the leading word (Banner, Interstitial or
            // Rewarded) and in the adapter class the target must be.
            val adapter = target as FacebookBannerAdapter
            val payload = argument as String
            "Banner buildLoadAdConfig placement " + adapter.placement.id + " with payload " + payload
        }
        25 -> {
            val adapter = target as FacebookInterstitialAdapter
            val payload = argument as String
            "Interstitial buildLoadAdConfig placement " + adapter.placement.id + " with payload " + payload
        }
        26 -> {
            val adapter = target as FacebookRewardedAdapter
            val payload = argument as String
            "Rewarded buildLoadAdConfig placement " + adapter.placement.id + " with payload " + payload
        }
        27 -> {
            // Prints the spot's requested id and the impression data through its toString.
            val spot = target as InneractiveAdSpot
            val data = argument as ImpressionData
            "onAdImpression: id ->  " + spot.requestedSpotId + " | ImpressionData ->  " + data
        }
        // target is the Google LoadAdError and argument is the adapter, whose logPrefix is passed
        // to the mapper along with the error.
        28 -> {
            val error = target as LoadAdError
            val adapter = argument as BannerAdapter2
            GoogleAdsErrorMapper.describeLoadError(error, adapter.logPrefix)
        }
        else -> {
            val service = target as AdStringService
            val url = argument as String
            "" + service.logPrefix + " get adString with url " + url
        }
    }
}
