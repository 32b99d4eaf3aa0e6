/*
 * Carries the body of a waterfall request for one placement, naming each JSON key through
 * SerializedName. Several keys differ from their property names, so search by the JSON key when
 * matching the server contract.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

/**
 * customParams goes out as "user_properties", pluginParams as "custom_event_properties",
 * sessionStats as "lts", impressionCounters as "lcs", sessionScope as "sns" and cachesState as
 * "cache". The device, app status, placement size, session stats, session scope and cache fields
 * may be null, while the other fields must always be given.
 */
data class WaterfallRequest(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("app")
    val appInfo: AppInfo,
    @SerializedName("sdk")
    val sdk: SdkInfo,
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
    val prebids: List<PrebidBidDto>,
    @SerializedName("device")
    val device: DeviceDto?,
    @SerializedName("app_status")
    val appVisibility: AppVisibilityDto?,
    @SerializedName("placement_size")
    val placementSize: PlacementSizeDTO?,
    @SerializedName("user_properties")
    val customParams: Map<String, Any>,
    @SerializedName("custom_event_properties")
    val pluginParams: Map<String, Any>,
    @SerializedName("consent")
    val consent: ConsentDto,
    @SerializedName("lts")
    val sessionStats: SessionStatsDTO?,
    @SerializedName("lcs")
    val impressionCounters: ImpressionCountersDTO,
    @SerializedName("sns")
    val sessionScope: SessionScopeDto?,
    @SerializedName("cache")
    val cachesState: CachesStateDto?,
)
