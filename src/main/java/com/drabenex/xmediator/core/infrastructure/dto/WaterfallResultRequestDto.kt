package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.internal.PhaseDto

/**
 * The request of the next waterfall phase: the result of the phase before it, with the request
 * context of the first waterfall request.
 */
data class WaterfallResultRequestDto(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("app") val appInfo: AppInfo,
    @SerializedName("sdk") val sdkInfo: SdkInfo,
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("lifecycle_id") val lifecycleId: String,
    @SerializedName("waterfall_id") val waterfallId: String,
    @SerializedName("test") val test: Boolean,
    @SerializedName("verbose") val verbose: Boolean,
    @SerializedName("winning_instance") val successInstance: WaterfallInstanceResultDto?,
    @SerializedName("lcs") val impressionCounters: ImpressionCountersDTO,
    @SerializedName("custom_event_properties") val customEventProperties: Map<String, Any>,
    @SerializedName("user_properties") val userProperties: Map<String, Any>,
    @SerializedName("type") val type: String,
    @SerializedName("device") val device: DeviceDto,
    @SerializedName("stats") val extras: Map<String, Any>,
    @SerializedName("lts") val sessionStats: SessionStatsDTO,
    @SerializedName("notify_params") val notificationParams: Map<String, Any?>,
    @SerializedName("waterfall_result") val instances: List<WaterfallInstanceResultDto>,
    @SerializedName("extra_instances") val waterfallExtraInstances: List<WaterfallInstanceResultDto>,
    @SerializedName("extra_instances_type") val waterfallExtraInstanceType: String,
    @SerializedName("instance_result_type") val waterfallType: String,
    @SerializedName("consent") val consent: ConsentDto,
    @SerializedName("next_phase") val phase: PhaseDto,
    @SerializedName("discarded_bid_instances") val discardedCachedInstances: List<DiscardedCachedInstanceDto>?,
    @SerializedName("sns") val sessionScope: SessionScopeDto?,
    @SerializedName("app_status") val appStatus: AppVisibilityDto,
    @SerializedName("waterfall_info") val caching: RequestCachingDto?,
)

/**
 * An instance whose cached ad lost to a better one.
 */
data class DiscardedCachedInstanceDto(
    @SerializedName("id") val id: String,
    @SerializedName("loss_ecpm") val lossEcpm: Float,
    @SerializedName("notify_params") val notifyParams: Map<String, Any?>?,
)

/**
 * Why the waterfall answer came from the cache, when it did.
 */
data class RequestCachingDto(
    @SerializedName("cache_reason") val cacheReason: String?,
)
