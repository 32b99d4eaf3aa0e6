/*
 * Produces a value on demand for one of thirty sources, selected by the integer kind given at
 * construction, with target as the object the value is built from. Most branches produce a log
 * message, either from a string template or by calling a describe helper with target. Kind 0
 * instead returns a SharedPreferences instance, so callers must treat the result as untyped. Every
 * kind above 28 uses the else branch, which expects a GoogleAdsBannerAd. A target of the wrong
 * type fails with a ClassCastException only when the router is invoked.
 */
package com.drabenex.xmediator.consent.infrastructure

import android.content.Context
import android.content.pm.PackageManager
import android.os.strictmode.Violation

import com.applovin.sdk.AppLovinSdkConfiguration
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallInstanceResolver
import com.drabenex.xmediator.core.domain.adrepository.AdCacheLogger
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryDefault
import com.drabenex.xmediator.core.domain.adrepository.entities.CachedAd
import com.drabenex.xmediator.core.domain.banner.BannerErrorMessages
import com.drabenex.xmediator.core.domain.banner.BannerShowListener
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionNotifier
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionViewTracker
import com.drabenex.xmediator.core.domain.cmp.CMPAutomation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.RepeatedTimerWithAppVisibilityAwareness
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd
import com.drabenex.xmediator.core.domain.initialization.MediatorInitializer
import com.drabenex.xmediator.core.domain.initialization.entities.MediatorConfig
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.strictmode.StrictModeViolationLogger
import com.drabenex.xmediator.core.domain.tracking.batch.EventBatch
import com.drabenex.xmediator.core.domain.tracking.batch.EventBatchSender
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallActionMessages
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidAction
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidAdapterContext
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCacheReporter
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NetworkHostStatusService
import com.drabenex.xmediator.core.infrastructure.providers.PackageInfoProvider
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdInstance
import com.drabenex.xmediator.mediation.fyber.FyberBannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsErrorMapper
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.google.android.gms.ads.LoadAdError
import com.iabtcf.exceptions.TCStringDecodeException

import java.io.IOException

import okhttp3.HttpUrl

// Supplies a value (mostly a log message) for the source selected by [kind].
class ConsentSupplierRouter(
    val target: Any?,
    val kind: Int
) : Function0<Any?> {

    /**
     * All generic casts here use star projections (Either<*, *>, List<*>), so they are fully
     * checked and no unchecked-cast suppression is needed.
     */
    override fun invoke(): Any? = when (kind) {
        // Kind 0 opens the app's default-named preferences file in private mode; for a package
        // named com.example.app, the file name would be com.example.app_preferences.
        0 -> with(target as SharedPreferencesConsentListener) { {
            // The application context is read twice, for the package name and for the preferences
            // call, and both reads give the same context.
            application.applicationContext.getSharedPreferences(
                "${application.applicationContext.packageName}_preferences",
                Context.MODE_PRIVATE
            )
        } }()
        // Kind 1 interpolates the exception message; a null message is rendered as the text null.
        1 -> with(target as TCStringDecodeException) { {
            "Error getting vendor id consent status ${message}"
        } }()
        // Kind 2 builds the no-fill message from the NoFill error.
        2 -> with(target as WaterfallError.NoFill) { {
            Banner.noFillMessage(this)
        } }()
        // Kind 3 describes the outcome of a single waterfall instance.
        3 -> with(target as LoadOutcome.InstanceOutcome) { {
            WaterfallInstanceResolver.describeInstanceOutcome(this)
        } }()
        // Kind 4 takes a Loaded waterfall result and describes what was cached.
        4 -> with(target as WaterfallLoadResult.Loaded) { {
            AdCacheLogger.describeCachedResult(this)
        } }()
        // Kind 5 describes a single cached ad.
        5 -> with(target as CachedAd) { {
            AdRepositoryDefault.Cache.describeCachedAd(this)
        } }()
        // Kind 6 turns an adapter load error into the banner error message.
        6 -> with(target as AdapterLoadError) { {
            BannerErrorMessages.describeLoadError(this)
        } }()
        // Kind 7 describes click tracking for a banner show listener.
        7 -> with(target as BannerShowListener) { {
            BannerShowListener.describeClickTracking(this)
        } }()
        // Kind 8 describes the impression for a notifier.
        8 -> with(target as ImpressionNotifier) { {
            ImpressionNotifier.describeImpression(this)
        } }()
        // Kind 9 describes the visibility state of a tracked view.
        9 -> with(target as ImpressionViewTracker) { {
            ImpressionViewTracker.describeVisibility(this)
        } }()
        // Kind 10 takes a completed CMP automation result and builds its message.
        10 -> with(target as CMPAutomationResult.Complete) { {
            CMPAutomation.describeCompletion(this)
        } }()
        // Kind 11 describes the timer's current state.
        11 -> with(target as RepeatedTimerWithAppVisibilityAwareness) { {
            RepeatedTimerWithAppVisibilityAwareness.describeState(this)
        } }()
        // Kind 12 describes click tracking for a fullscreen waterfall show listener.
        12 -> with(target as FullscreenAd.WaterfallShowListener) { {
            FullscreenAd.WaterfallShowListener.describeClickTracking(this)
        } }()
        // Kind 13 builds the description of the request from the mediator config.
        13 -> with(target as MediatorConfig) { {
            MediatorInitializer.describeRequest(this)
        } }()
        // Kind 14 turns a StrictMode violation into a log message.
        14 -> with(target as Violation) { {
            StrictModeViolationLogger.describe(this)
        } }()
        // Kind 15 describes a batch of events that has been sent.
        15 -> with(target as EventBatch) { {
            EventBatchSender.SendEventsSuspend.describeSent(this)
        } }()
        // Kind 16 accepts an Either of any types and describes the action result.
        16 -> with(target as Either<*, *>) { {
            WaterfallActionMessages.describeResult(this)
        } }()
        // Kind 17 lists the bidding instances in a prebid context.
        17 -> with(target as PrebidAdapterContext) { {
            PrebidAction.describeBiddingInstances(this)
        } }()
        // Kind 18 describes a list of instances; the element type is not checked here.
        18 -> with(target as List<*>) { {
            InstanceCacheReporter.describeInstances(this)
        } }()
        // Kind 19 describes an IOException that the network host status check excludes.
        19 -> with(target as IOException) { {
            NetworkHostStatusService.describeExcludedError(this)
        } }()
        // Kind 20 describes the host being checked, given as an HttpUrl.
        20 -> with(target as HttpUrl) { {
            NetworkHostStatusService.MainHostCheckContinuation.describeHost(this)
        } }()
        // Kind 21 describes a package that the PackageManager could not find.
        21 -> with(target as PackageManager.NameNotFoundException) { {
            PackageInfoProvider.describeMissingPackage(this)
        } }()
        // Kind 22 adds the suffix " already loaded" to the instance's own description.
        22 -> with(target as RewardedAdInstance) { {
            // The semicolon is an ordinary statement end, and the lambda still returns the string.
            describe() + " already loaded";
        } }()
        // Kind 23 prints the configuration through its toString, since this is the configuration
        // object.
        23 -> with(target as AppLovinSdkConfiguration) { {
            "Applovin Sdk initialized with config: $this";
        } }()
        // Kind 24 includes the spot ID from the adapter's loadParams.
        24 -> with(target as FyberBannerAdapter) { {
            "call onDestroy: spotId -> ${loadParams.spotId}"
        } }()
        // Kind 25 joins the message, the localized message and stackTrace; stackTrace is an array,
        // so it is rendered by the array's own toString.
        25 -> with(target as InneractiveUnitController.AdDisplayError) { {
            "onAdEnteredErrorState: error $message/$localizedMessage/$stackTrace"
        } }()
        // Kind 26 uses the enum constant's name as the error text.
        26 -> with(target as OnFyberMarketplaceInitializedListener.FyberInitStatus) { {
            "Initialization: error ${name}"
        } }()
        // Kind 27: a null adView passes a null responseInfo to describeResponse.
        27 -> with(target as GoogleAdsBannerBiddableAd) { {
            GoogleAdsErrorMapper.describeResponse(adView?.responseInfo)
        } }()
        // Kind 28 includes the LoadAdError's message.
        28 -> with(target as LoadAdError) { {
            "#onAdFailedToLoad. Error: ${message}"
        } }()
        else -> with(target as GoogleAdsBannerAd) { {
            // Reached by every kind above 28; same as kind 27 but for the non-biddable banner ad.
            GoogleAdsErrorMapper.describeResponse(adView?.responseInfo)
        } }()
    }
}
