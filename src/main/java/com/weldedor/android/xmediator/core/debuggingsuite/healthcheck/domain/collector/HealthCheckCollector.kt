package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface

/**
 * Records the app's calls into the SDK for the health check.
 */
interface HealthCheckCollector {
    fun initStarted(sdk: SdkInterface, settings: InitSettings, appId: String?)
    fun initFailed(sdk: SdkInterface)
    fun initCompleted(sdk: SdkInterface, cachedAdapters: List<Partner>)
    fun loadRequested(sdk: SdkInterface, adSpace: String, adType: AdType)
    fun isReadyChecked(sdk: SdkInterface, adSpace: String?, adType: AdType, isReady: Boolean)
    fun isAdSpaceCappedChecked(sdk: SdkInterface, adSpace: String, adType: AdType, isCapped: Boolean)
    fun isInitializedChecked(sdk: SdkInterface, isInitialized: Boolean)
    fun adCreated(sdk: SdkInterface, adSpace: String, adType: AdType)
    fun adShown(sdk: SdkInterface, adSpace: String?, adType: AdType, placementId: String?)
    fun adClosed(sdk: SdkInterface, adSpace: String?, adType: AdType)
    fun userPropertiesChanged(sdk: SdkInterface, userProperties: UserProperties)
    fun eventTracked(sdk: SdkInterface, event: AppEvent)
    fun purchaseTracked(sdk: SdkInterface, event: PurchaseEvent)
    fun adOpportunityTracked(sdk: SdkInterface, event: AdOpportunityEvent)
    fun adapterAlreadyInitialized(sdk: SdkInterface, adapterName: String)
}
