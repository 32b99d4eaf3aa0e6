/*
 * Implements every collector callback with an empty body, so code holding a HealthCheckCollector
 * can report events without checking whether health checking is active. Being an object, it has no
 * state and a single shared instance; nothing passed in is read, stored or forwarded.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.drabenex.xmediator.core.domain.initialization.entities.Partner

/**
 * No-op implementation of [HealthCheckCollector].
 */
internal object NoOpHealthCheckCollector : HealthCheckCollector {

    /**
     * Each override has an expression body of Unit, which discards every argument and meets the
     * Unit return type without needing a block.
     */
    override fun initStarted(sdk: SdkInterface, settings: InitSettings, adapterName: String?) = Unit

    override fun isInitializedChecked(sdk: SdkInterface, value: Boolean) = Unit

    override fun isReadyChecked(sdk: SdkInterface, placementId: String?, adType: AdType, value: Boolean) = Unit

    override fun isAdSpaceCappedChecked(sdk: SdkInterface, placementId: String, adType: AdType, value: Boolean) = Unit

    override fun loadRequested(sdk: SdkInterface, placementId: String, adType: AdType) = Unit

    override fun adShown(sdk: SdkInterface, placementId: String?, adType: AdType, networkName: String?) = Unit

    override fun adClosed(sdk: SdkInterface, placementId: String?, adType: AdType) = Unit

    override fun adCreated(sdk: SdkInterface, placementId: String, adType: AdType) = Unit

    override fun eventTracked(sdk: SdkInterface, event: AppEvent) = Unit

    override fun purchaseTracked(sdk: SdkInterface, event: PurchaseEvent) = Unit

    /**
     * The properties object is not kept, so changes the caller later makes to it have no effect
     * here.
     */
    override fun userPropertiesChanged(sdk: SdkInterface, properties: UserProperties) = Unit

    override fun adOpportunityTracked(sdk: SdkInterface, event: AdOpportunityEvent) = Unit

    override fun adapterAlreadyInitialized(sdk: SdkInterface, adapterName: String) = Unit

    override fun initCompleted(sdk: SdkInterface, adapterInstances: List<Partner>) = Unit

    /**
     * Failure is dropped like every other callback, so nothing records that initialization ended.
     */
    override fun initFailed(sdk: SdkInterface) = Unit
}
