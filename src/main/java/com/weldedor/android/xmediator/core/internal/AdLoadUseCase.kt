/*
 * Assembles the request payloads of an ad load: a WaterfallRequest for a lifecycle and a
 * WaterfallPhaseRequest for each later phase. The constructor fixes the per-placement settings
 * (placement id, ad type, cache and preload flags, banner size). Each call takes fresh snapshots
 * from the injected collaborators: device info, user properties, consent, SDK events, stats,
 * caches and dispatch time. The phase request also drains the reporter's pending instances, so
 * each call consumes that queue.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

internal class AdLoadUseCase(
    private val placementId: String,
    private val adType: AdType,
    private val useCache: Boolean,
    private val preload: Boolean,
    private val requestConfig: SettingsHolder,
    private val adSettings: AppDetails,
    private val sourceSettings: EventBuilder,
    private val userPropertiesProvider: UserPropertiesManager,
    private val adStore: AdMarker,
    private val bannerSize: Banner.Size?,
    private val loader: ConsentProvider,
    private val eventBus: IngestionTracker,
    private val sessionProvider: AdCountCollector,
    private val idGenerator: ValueLookup,
    private val executor: InstanceReporter,
    private val timeSource: AdLoaderSource,
    private val abTestService: ABTestService
) {

    /**
     * Every snapshot is taken at call time, so two calls can carry different device info, consent
     * or stats. Caches are looked up under the fixed key "m", while the phase overload uses the
     * phase name.
     */
    suspend fun createAd(
        lifecycle: AdLifecycleKey,
        bidResults: BidderResults?,
        customProperties: CustomProperties?,
        strategyData: Map<String, Any>
    ): WaterfallRequest = WaterfallRequest(
        sessionId = requestConfig.currentSession.name,
        localRequestId = lifecycle.lifecycleId,
        cacheRequest = useCache,
        preloadRequest = preload,
        adType = adType,
        bidResults = bidResults,
        appDetails = adSettings,
        bannerSize = bannerSize,
        deviceInfo = sourceSettings.build(),
        userProperties = userPropertiesProvider.userProperties.get(),
        appState = adStore.createSnapshot(),
        consent = loader.load(),
        sdkInfo = eventBus.createSnapshot(IngestionEventType.SDK_EVENT),
        placementId = placementId,
        stats = sessionProvider.collect(),
        phase = lifecycle,
        caches = idGenerator.lookup("m"),
        requestDispatchingTime = timeSource.currentState(),
        customProperties = customProperties,
        strategyData = strategyData,
        debugging = abTestService.debugging
    )

    /**
     * Unlike the first overload, this takes the lifecycle and waterfall info from the load result
     * and attaches discarded ads. It carries no app state snapshot, banner size or debugging
     * field.
     */
    suspend fun createAd(
        internalLoadResult: InternalLoadResult,
        phase: Phase,
        bidResults: BidderResults?,
        customProperties: CustomProperties?,
        strategyData: Map<String, Any>
    ): WaterfallPhaseRequest {
        // Pending instances are drained and reported only while instance caching is enabled
        val discardedAds = if (XMediatorToggles.isInstanceCachingEnabled) {
            // Requires the injected reporter to be a DefaultInstanceReporter whenever instance
            // caching is on, since this unchecked cast throws for any other InstanceReporter.
            val pendingInstances = (executor as DefaultInstanceReporter).pendingInstances
            buildList {
                // Polls until the queue is empty, so each pending instance is removed and reported
                // in at most one request; a null from poll is skipped rather than added.
                while (!pendingInstances.isEmpty()) {
                    pendingInstances.poll()?.let { add(it) }
                }
            }.apply {
                // The drained list is reported as discarded and then sent in the request. When
                // caching is off, discardedAds is null rather than an empty list, and the queue is
                // left untouched.
                DefaultInstanceReporter.reportDiscarded(this)
            }
        } else null

        return WaterfallPhaseRequest(
            sessionId = requestConfig.currentSession.name,
            phase = phase,
            localRequestId = internalLoadResult.adLifecycle.lifecycleId,
            cacheRequest = useCache,
            preloadRequest = preload,
            adType = adType,
            bidResults = bidResults,
            appDetails = adSettings,
            deviceInfo = sourceSettings.build(),
            userProperties = userPropertiesProvider.userProperties.get(),
            sdkInfo = eventBus.createSnapshot(IngestionEventType.SDK_EVENT),
            consent = loader.load(),
            placementId = placementId,
            stats = sessionProvider.collect(),
            appContext = internalLoadResult.adLifecycle,
            waterfallInfo = internalLoadResult.waterfallInfo,
            caches = idGenerator.lookup(phase.name),
            discardedAds = discardedAds,
            customProperties = customProperties,
            strategyData = strategyData,
            requestDispatchingTime = timeSource.currentState(),
            internalLoadResult = internalLoadResult
        )
    }
}
