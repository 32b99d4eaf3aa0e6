package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.PendingHealthCheckCollector

/**
 * Where the SDK reports the app's calls for the health check. Calls made before the SDK's
 * initialization started the health check are kept and replayed to its collector; once the
 * initialization ended the gate is resolved.
 */
object HealthCheck {
    private val pending = PendingHealthCheckCollector()
    private var gateResolver: HealthCheckGateResolver? = null

    @Volatile
    private var collector: HealthCheckCollector = pending

    @Synchronized
    fun start(collector: HealthCheckCollector, gateResolver: HealthCheckGateResolver) {
        pending.replayTo(collector)
        pending.clear()
        this.collector = collector
        this.gateResolver = gateResolver
    }

    fun initStarted(api: SdkInterface, settings: InitSettings, appKey: String?) {
        if (collector === pending) DependencyContainer.healthCheckCollector
        collector.initStarted(api, settings, appKey)
    }

    fun initCompleted(api: SdkInterface, partners: List<Partner>) {
        collector.initCompleted(api, partners)
        gateResolver?.resolve()
    }

    fun initFailed(api: SdkInterface) {
        collector.initFailed(api)
        gateResolver?.resolve()
    }

    fun loadRequested(api: SdkInterface, adSpace: String, adType: AdType) = collector.loadRequested(api, adSpace, adType)

    fun isReadyChecked(api: SdkInterface, adSpace: String?, adType: AdType, isReady: Boolean) =
        collector.isReadyChecked(api, adSpace, adType, isReady)

    fun isInitializedChecked(api: SdkInterface, isInitialized: Boolean) = collector.isInitializedChecked(api, isInitialized)

    fun adShown(api: SdkInterface, placementId: String?, adType: AdType, adSpace: String?) =
        collector.adShown(api, adSpace, adType, placementId)

    fun adClosed(api: SdkInterface, adSpace: String?, adType: AdType) = collector.adClosed(api, adSpace, adType)

    fun userPropertiesChanged(api: SdkInterface, properties: UserProperties) = collector.userPropertiesChanged(api, properties)

    fun eventTracked(api: SdkInterface, event: AppEvent) = collector.eventTracked(api, event)

    fun purchaseTracked(api: SdkInterface, event: PurchaseEvent) = collector.purchaseTracked(api, event)

    fun adOpportunityTracked(api: SdkInterface, event: AdOpportunityEvent) = collector.adOpportunityTracked(api, event)
}
