/*
 * Builds NotificationPayload snapshots for a single ad type. Each call reads fresh values from the
 * session, stats, user properties, device, consent, global stats and session scope sources. The
 * load result is copied so that its lifecycle always has a duration. The session params source and
 * the initializer default to shared singletons, and tests can replace them through the
 * constructor.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.InstanceSuccess
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.plusInitStatus

class NotificationPayloadFactory(
    private val adType: AdType,
    private val appDetails: AppDetails,
    private val userPropertiesService: UserPropertiesServiceWrapper,
    private val deviceProvider: DeviceProvider,
    private val consentRepository: ConsentRepository,
    private val statsRepository: StatsRepositoryDefault2,
    private val globalStatsReporter: GlobalStatService,
    private val sessionScopeReporter: SessionScopeFactory,
    private val sessionParamsRepository: SessionParamsRepository = SessionParamsRepository,
    private val initializer: Initializer = DependencyContainer.initializer,
) {

    /**
     * placementId and waterfallInfo come from loadResult through the with receiver, and the
     * optional arguments pass through unchanged. Because the repositories are read again on each
     * call, two payloads built from the same result can differ in stats or consent.
     */
    suspend fun build(
        loadResult: InternalLoadResult,
        showDetails: ShowDetails? = null,
        adOpportunityReport: AdOpportunityReport? = null,
        adSpace: String? = null,
        winnerInstance: InstanceSuccess? = null,
        discardedCachedInstances: List<DiscardedCachedInstance>? = null,
    ): NotificationPayload = with(loadResult) {
        NotificationPayload(
            placementId = placementId,
            sessionId = sessionParamsRepository.getSessionId(),
            appDetails = appDetails,
            loadResult = updateLifecycle(),
            stats = statsRepository.getAdStats(placementId),
            userProperties = userPropertiesService.getUserProperties().plusInitStatus(initializer),
            type = adType,
            device = deviceProvider.get(),
            showDetails = showDetails,
            consent = consentRepository.get(),
            adOpportunityReport = adOpportunityReport,
            globalStatsReport = globalStatsReporter.getStatsReport(),
            adSpace = adSpace,
            winnerInstance = winnerInstance,
            sessionScope = sessionScopeReporter.buildSessionScope(),
            discardedCachedInstances = discardedCachedInstances,
            waterfallInfo = waterfallInfo,
        )
    }

    /**
     * Keeps an existing duration. Only when the duration is null does it compute now minus
     * startTime from the lifecycle's own time provider. For example, startTime 1000 and now 1250
     * give a duration of 250. The receiver is never mutated; both levels are copied.
     */
    private fun InternalLoadResult.updateLifecycle(): InternalLoadResult =
        copy(
            adLifecycle = adLifecycle.copy(
                duration = adLifecycle.duration ?: with(adLifecycle.timeProvider) {
                    // The elapsed time is measured when build runs, so it includes any delay
                    // between the end of loading and building the payload.
                    now() - adLifecycle.startTime
                },
            ),
        )
}
