/*
 * Assembles load requests for one placement by combining settings fixed at construction with
 * snapshots read from providers and repositories on each call. build produces the first
 * WaterfallRequest for an ad lifecycle. buildNext produces an InstanceRequest that follows an
 * earlier InternalLoadResult in a given phase. Within each call the snapshots are read one after
 * another in the order written. The factory itself holds no mutable state between calls.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.AdFinder
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.tracking.SessionScopeFactory
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.plusInitStatus

/**
 * sessionParamsRepository defaults to the SessionParamsRepository object unless another instance
 * is passed in.
 */
class WaterfallRequestFactory(
    private val placementId: String,
    private val adType: AdType,
    private val verbose: Boolean,
    private val test: Boolean,
    private val appDetails: AppDetails,
    private val deviceProvider: DeviceProvider,
    private val userPropertiesService: UserPropertiesServiceWrapper,
    private val appStatusProvider: AppStatusProvider,
    private val bannerSize: Banner.Size?,
    private val consentRepository: ConsentRepository,
    private val globalStatsReporter: GlobalStatService,
    private val sessionScopeReporter: SessionScopeFactory,
    private val cacheStatusReporter: AdFinder,
    private val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository,
    private val sessionParamsRepository: SessionParamsRepository = SessionParamsRepository,
) {

    /**
     * This is read from DependencyContainer once, when the factory is constructed, so later calls
     * keep using that same initializer.
     */
    private val initializer: Initializer = DependencyContainer.initializer

    /**
     * Every call reads a fresh session id, device, user properties, app status, consent, stats
     * report and session scope. Nothing is cached between calls.
     */
    suspend fun build(
        adLifecycle: AdLifecycle,
        bidResults: PrebidResult,
        customProperties: CustomProperties,
        stats: Map<String, Any>,
    ): WaterfallRequest {
        val sessionId = sessionParamsRepository.getSessionId()
        val appDetails = appDetails
        val device = deviceProvider.get()
        // User properties are extended with the initializer's status before they go into the
        // request.
        val userProperties = userPropertiesService.getUserProperties().plusInitStatus(initializer)
        val appStatus: AppStatus = appStatusProvider.get()
        val consent = consentRepository.get()
        val globalStatsReport = globalStatsReporter.getStatsReport()
        val sessionScope = sessionScopeReporter.buildSessionScope()
        // When the sendCacheReport toggle is off, cachesState is null. When it is on, the lookup
        // uses the fixed key "m" instead of a phase name.
        val cachesState = if (XMediatorToggles.sendCacheReport) {
            cacheStatusReporter.findAd("m")
        } else {
            null
        }

        // Arguments are positional and must follow WaterfallRequest's parameter order. Swapping
        // two String arguments, such as placementId and lifecycleId, would still compile but would
        // mislabel the request.
        return WaterfallRequest(
            sessionId,
            verbose,
            test,
            adType,
            placementId,
            adLifecycle.id,
            adLifecycle,
            customProperties,
            bidResults,
            stats,
            bannerSize,
            appDetails,
            device,
            userProperties,
            appStatus,
            consent,
            globalStatsReport,
            sessionScope,
            cachesState,
        )
    }

    /**
     * The lifecycle is taken from waterfallResult rather than passed in. Unlike build, no banner
     * size is sent, and the discarded cached instances, the phase, the result and its
     * waterfallInfo are added.
     */
    suspend fun buildNext(
        waterfallResult: InternalLoadResult,
        phase: Phase,
        bidResults: PrebidResult,
        customProperties: CustomProperties,
        stats: Map<String, Any>,
    ): InstanceRequest {
        // The discarded cached instances are read before any other snapshot in this call.
        val discardedCachedInstances = discardedCachedInstancesRepository.getAll()
        val sessionId = sessionParamsRepository.getSessionId()
        val appDetails = appDetails
        val device = deviceProvider.get()
        val lifecycleId: String = waterfallResult.adLifecycle.id
        // Unlike in build, these user properties are not extended with the initializer's status.
        val userProperties = userPropertiesService.getUserProperties()
        val globalStatsReport = globalStatsReporter.getStatsReport()
        val consent = consentRepository.get()
        val sessionScope = sessionScopeReporter.buildSessionScope()
        val cacheStatus = if (XMediatorToggles.sendCacheReport) {
            // The cache lookup key is the name of the current phase.
            cacheStatusReporter.findAd(phase.name)
        } else {
            null
        }

        // The argument order must match InstanceRequest's parameters. App status is read last,
        // after every other snapshot has been taken.
        return InstanceRequest(
            sessionId,
            verbose,
            test,
            adType,
            placementId,
            lifecycleId,
            waterfallResult.adLifecycle,
            customProperties,
            bidResults,
            stats,
            appDetails,
            device,
            userProperties,
            consent,
            globalStatsReport,
            sessionScope,
            cacheStatus,
            phase,
            waterfallResult,
            discardedCachedInstances,
            waterfallResult.waterfallInfo,
            appStatusProvider.get(),
        )
    }
}
