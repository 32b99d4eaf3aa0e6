package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

data class WaterfallRequestDTO(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("app")
    val app: AppInfo,
    @SerializedName("sdk")
    val sdk: SdkDTO,
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("lifecycle_id")
    val lifecycleId: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("test")
    val test: Boolean,
    @SerializedName("verbose")
    val verbose: Boolean,
    @SerializedName("stats")
    val stats: Map<String, Any>,
    @SerializedName("prebids")
    val prebids: List<PrebidDTO>,
    @SerializedName("device")
    val device: DeviceDTO?,
    @SerializedName("app_status")
    val appStatus: AppStatusDTO?,
    @SerializedName("placement_size")
    val placementSize: PlacementSizeDTO?,
    @SerializedName("user_properties")
    val userProperties: Map<String, Any>,
    @SerializedName("custom_event_properties")
    val customProperties: Map<String, Any>,
    @SerializedName("consent")
    val consentInformation: ConsentDTO,
    @SerializedName("lts")
    val lifetimeScopeDto: LifetimeScopeDTO?,
    @SerializedName("lcs")
    val lifecycleScopeDto: LifecycleScopeDTO,
    @SerializedName("sns")
    val sessionScopeDto: SessionScopeDto?,
    @SerializedName("cache")
    val cachesState: CachesStateDTO?,
)
