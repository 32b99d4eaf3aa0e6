package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * A call of the app into the SDK, or a step of the SDK, that the health check records and later
 * analyzes; timestamp is the wall clock time of the call.
 */
interface HealthCheckEvent {
    val timestamp: Long
    val sdk: SdkInterface
    val sdkInterface: SdkInterface get() = sdk
}

data class InitStartedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val useTestServers: Boolean,
    val verboseLogging: Boolean,
    val userId: String?,
    val appId: String?,
    val consentAutomationEnabled: Boolean,
) : HealthCheckEvent {
    val appKey: String? get() = appId
    val test: Boolean get() = useTestServers
    val verbose: Boolean get() = verboseLogging
    val isCMPAutomationEnabled: Boolean get() = consentAutomationEnabled
}

data class InitFailedEvent(override val timestamp: Long, override val sdk: SdkInterface) : HealthCheckEvent

data class InitCompletedEvent(override val timestamp: Long, override val sdk: SdkInterface) : HealthCheckEvent

data class LoadRequestedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adSpace: String,
    val adType: AdType,
) : HealthCheckEvent {
    val placementId: String = adSpace
}

data class IsReadyCheckedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adSpace: String?,
    val adType: AdType,
    val isReady: Boolean,
) : HealthCheckEvent {
    val placementId: String? = adSpace
}

data class AdCreatedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adSpace: String,
    val adType: AdType,
) : HealthCheckEvent {
    val placementId: String = adSpace
}

data class UserPropertiesChangedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val userId: String?,
    val customProperties: Map<String, Any>?,
) : HealthCheckEvent

data class EventTrackedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val eventName: String,
    val eventProperties: Map<String, Any>?,
) : HealthCheckEvent {
    val name: String get() = eventName
    val properties: Map<String, Any>? get() = eventProperties
}

data class PurchaseTrackedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val sku: String?,
    val name: String?,
    val amount: String,
) : HealthCheckEvent {
    val price: String get() = amount
}

data class AdShownEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adSpace: String?,
    val adType: AdType,
    val placementId: String?,
) : HealthCheckEvent

data class AdClosedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adSpace: String?,
    val adType: AdType,
) : HealthCheckEvent {
    val placementId: String? = adSpace
}

data class IsAdSpaceCappedCheckedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adSpace: String?,
    val adType: AdType,
    val isCapped: Boolean,
) : HealthCheckEvent {
    val placementId: String? = adSpace
}

data class IsInitializedCheckedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val isInitialized: Boolean,
) : HealthCheckEvent

data class AdOpportunityTrackedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adType: AdType,
    val adSpaceId: String?,
) : HealthCheckEvent {
    val adSpace: String? get() = adSpaceId
}

data class AdapterAlreadyInitializedEvent(
    override val timestamp: Long,
    override val sdk: SdkInterface,
    val adapterName: String,
) : HealthCheckEvent {
    val name: String get() = adapterName
}
