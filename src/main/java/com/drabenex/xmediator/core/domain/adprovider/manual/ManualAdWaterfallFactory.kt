/*
 * Builds a fresh WaterfallLoader for a placement on every createWaterfall call made through
 * WaterfallFactory. Each call first builds a WaterfallRequestFactory from the current session
 * flags and the app, device, user, consent, stats and caching collaborators injected at
 * construction. It then passes that request to a new loader, together with the waterfall
 * repository, dispatchers, clock and the resolver dependencies built by DependencyContainer.
 * Nothing is kept between calls except the injected collaborators and the shared
 * SessionParamsRepository object.
 */
package com.drabenex.xmediator.core.domain.adprovider.manual

import android.app.Activity
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.CurrentWaterfallInstance
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adrepository.NoCacheReportAdRepo
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.tracking.SessionScopeFactory
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.AppDispatchers
import java.lang.ref.WeakReference

internal class ManualAdWaterfallFactory(
    private val waterfallRepository: WaterfallRepository,
    private val dispatchers: AppDispatchers,
    private val timeProvider: TimeProvider,
    private val statsRepository: StatsRepositoryDefault2,
    private val appDetails: AppDetails,
    private val deviceProvider: DeviceProvider,
    private val userPropertiesService: UserPropertiesServiceWrapper,
    private val appStatusProvider: AppStatusProvider,
    private val cmpEnrichedConsentRepository: ConsentRepository,
    private val globalStatsReporter: GlobalStatService,
    private val adCacheServiceFactory: AdCacheRegistry,
    private val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository,
) : WaterfallFactory {

    /**
     * A shared object referenced by name, not injected, so every factory reads the same session
     * parameters.
     */
    private val sessionParamsRepository: SessionParamsRepository = SessionParamsRepository

    /**
     * The activity arrives as a WeakReference and is passed on in that form, so the factory never
     * holds it strongly. size is passed unchanged to the request, to toAdCacheType and to the
     * resolver dependencies.
     */
    override fun createWaterfall(
        placementId: String,
        uuid: String,
        weakReference: WeakReference<Activity>,
        loadResultNotifier: NotifierService,
        size: Banner.Size?,
        adType: AdType,
    ): WaterfallLoader {
        // The test and verbose flags are read on each call, so each waterfall gets the values in
        // effect when it was created.
        val isTest = sessionParamsRepository.getSessionParams().test
        val isVerbose = sessionParamsRepository.getSessionParams().verbose
        // Each call creates a new SessionScopeFactory around adCacheServiceFactory. The cache
        // status reporter is always the shared NoCacheReportAdRepo object.
        val adLoadRequest = WaterfallRequestFactory(
            placementId = placementId,
            type = adType,
            isTest = isTest,
            isVerbose = isVerbose,
            appDetails = appDetails,
            deviceProvider = deviceProvider,
            userPropertiesService = userPropertiesService,
            appStatusProvider = appStatusProvider,
            size = size,
            consentRepository = cmpEnrichedConsentRepository,
            globalStatsReporter = globalStatsReporter,
            sessionScopeReporter = SessionScopeFactory(adCacheServiceFactory),
            cacheStatusReporter = NoCacheReportAdRepo,
            discardedCachedInstancesRepository = discardedCachedInstancesRepository,
        )

        // uuid serves as both the loader's activityId and the resolver's identifier. The injected
        // statsRepository goes to the loader, while InternalLoadResultFactory reads
        // DependencyContainer.statsRepository.value at call time. Every loader built here has
        // incentivized set to false and shares the CurrentWaterfallInstance object.
        return WaterfallLoader(
            placementId = placementId,
            request = adLoadRequest,
            repository = waterfallRepository,
            dispatchers = dispatchers,
            timeProvider = timeProvider,
            statsRepository = statsRepository,
            activityId = uuid,
            notifierService = loadResultNotifier,
            adType = adType,
            waterfallResolverDependencies = DependencyContainer.createAdProviderWaterfallAction(
                timeProvider,
                uuid,
                weakReference,
                adType.toAdCacheType(size),
                size
            ),
            internalLoadResultFactory = InternalLoadResultFactory(DependencyContainer.statsRepository.value),
            incentivized = false,
            currentInstance = CurrentWaterfallInstance
        )
    }
}
