/*
 * Packs many unrelated deferred computations into one zero-argument function object. The kind
 * number picks a branch, and target is cast to the type that branch expects. Most branches hand
 * target to a describe or build helper elsewhere, and a few build a short message string inline.
 * Nothing is computed at construction: each invoke works from target's state at that moment.
 */
package com.drabenex.xmediator.core.api

import android.os.strictmode.Violation
import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepository
import com.drabenex.xmediator.core.domain.adrepository.CacheReportAdRepo
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerShowListener
import com.drabenex.xmediator.core.domain.banner.RefreshTimer
import com.drabenex.xmediator.core.domain.banner.Timer2
import com.drabenex.xmediator.core.domain.banner.impressiontracking.BannerViewabilityImpressionTracker
import com.drabenex.xmediator.core.domain.buffer.LegacyAdLoaderService
import com.drabenex.xmediator.core.domain.buffer.entities.AdPlacement
import com.drabenex.xmediator.core.domain.consent.ConsentInformationLogger
import com.drabenex.xmediator.core.domain.core.AppVisibilityAwareTimer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.initialization.InitializationCoordinator
import com.drabenex.xmediator.core.domain.initialization.InitialSetupCoroutine
import com.drabenex.xmediator.core.domain.initialization.ParallelNetworkPreInitializer
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.strictmode.StrictModePolicies
import com.drabenex.xmediator.core.infrastructure.api.ApiRequestHelper
import com.drabenex.xmediator.core.infrastructure.api.interceptors.PacingInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitcher
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.MainHostCheckContinuation
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingVerifier
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDto
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBanner
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBannerAdapter
import com.drabenex.xmediator.mediation.fyber.FyberFullscreenAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdapter2
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsErrorMapper
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.google.android.gms.ads.LoadAdError
import okhttp3.HttpUrl
import retrofit2.w_2

// Shared supplier whose result is chosen by [kind] and computed from [target].
internal class SwitchFunction0(private val target: Any, private val kind: Int) : () -> Any? {
    /**
     * Re-runs the chosen branch on every call and caches nothing, so two invocations can return
     * different results if target changed in between.
     */
    override fun invoke(): Any? {
        // The caller must pair each kind with a target of the matching type. A mismatch fails the
        // cast with ClassCastException when invoke runs, not when the object is built.
        return when (kind) {
            0 -> Banner.describeRequest(target as Banner)
            1 -> Banner.configurationMessage(target as BannerAdapter)
            2 -> AdRepository.AdRepositoryCacheObserver.describeCachedAd(target as AdInstance)
            3 -> CacheReportAdRepo.describeReport(target as CacheReportAdRepo)
            4 -> BannerShowListener.describeViewabilityConfig(target as BannerShowListener)
            5 -> BannerViewabilityImpressionTracker.describeConfig(target as BannerViewabilityImpressionTracker)
            // Not every branch produces text. This one and the next return whatever buildTimer
            // returns, which is why the result type is Any?.
            6 -> RefreshTimer.ScheduleLoop.buildTimer(target as RefreshTimer)
            7 -> Timer2.ScheduleLoop.buildTimer(target as Timer2)
            8 -> LegacyAdLoaderService.describeTypeAdditionForDebug(target as AdPlacement)
            9 -> ConsentInformationLogger.describeConsent(target as ConsentInformation)
            10 -> AppVisibilityAwareTimer.ScheduleRunner.describeConfig(target as AppVisibilityAwareTimer)
            11 -> FullscreenAd2.WaterfallShowListener.describePlacement(target as FullscreenAd2.WaterfallShowListener)
            12 -> InitialSetupCoroutine.describeConfiguration(target as InitConfiguration)
            13 -> InitializationCoordinator.describeError(target as HttpError)
            14 -> ParallelNetworkPreInitializer.describeInitializer(target as Initializer)
            15 -> StrictModePolicies.describeVmViolation(target as Violation)
            // Returns a request body built from the DTO rather than a description of it.
            16 -> ApiRequestHelper.createStartSessionBody(target as WaterfallResultRequestDto)
            17 -> PacingInterceptor.describePacing(target as PacingInterceptor)
            18 -> HostSwitcher.describeSwitch(target as HostSwitcher)
            19 -> MainHostCheckContinuation.describeUrl(target as HttpUrl)
            20 -> PingVerifier.describeResponse(target as w_2)
            // The star-projected cast checks only that target is a Map, so a map of any key and
            // value types passes here.
            21 -> MediationNetworkMappingService.describeMapping(target as Map<*, *>)
            // Reads the zone id from the adapter's params at call time, so the message reflects
            // any later change to params.
            22 -> {
                val adapter = target as AppLovinBannerAdapter
                "Banner onLoaded zoneId: ${adapter.params.zoneId}"
            }
            // Snapshots the builder's current contents. Text appended after this invoke is not in
            // the returned string.
            23 -> (target as StringBuilder).toString()
            // The unique ID is fetched on each call and put before the fixed suffix, for example
            // "abc - stop autorefresh" when uniqueID returns "abc".
            24 -> "${(target as AppLovinBanner).uniqueID()} - stop autorefresh"
            25 -> "Load: ${(target as MaxAd).waterfall}"
            26 -> "onAdEnteredErrorState: error ${(target as InneractiveUnitController.AdDisplayError).message}"
            27 -> "call onDestroy: spotId -> ${(target as FyberFullscreenAdapter).params.spotId}"
            28 -> {
                val adapter = target as BannerAdapter2
                val adView = adapter.adView
                // When the adapter has no ad view, the safe call passes null to the mapper instead
                // of throwing.
                GoogleAdsErrorMapper.describeResponseInfo(adView?.responseInfo)
            }
            else -> "#onAdFailedToLoad. Error: ${(target as LoadAdError).message}"
        }
    }
}
