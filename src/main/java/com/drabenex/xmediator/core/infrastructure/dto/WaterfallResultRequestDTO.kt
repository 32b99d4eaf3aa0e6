/*
 * Holds the request body that reports a finished waterfall run. It carries session, placement,
 * lifecycle and waterfall ids, the ordered results and winner, extra instances, device, consent
 * and scope counters. Unlike BatchEventDTO, it nests app and SDK info and adds test and verbose
 * flags. It also adds the next phase and the cache module registry, and it requires a non-null
 * waterfall list.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

/**
 * Several JSON keys are the same as BatchEventDTO's, such as waterfall_result,
 * instance_result_type, lcs, lts, sns and waterfall_info. Some Kotlin names differ, for example
 * sessionScopeDto against sessionScope and waterfallInfo against waterfallInfoDto. Gson serializes
 * ModuleRegistry by reflecting over its own fields.
 */
data class WaterfallResultRequestDTO(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("app")
    val appInfo: AppInfo,
    @SerializedName("sdk")
    val sdkInfo: SdkInfoDto,
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("lifecycle_id")
    val lifecycleId: String,
    @SerializedName("waterfall_id")
    val waterfallId: String,
    @SerializedName("test")
    val test: Boolean,
    @SerializedName("verbose")
    val verbose: Boolean,
    @SerializedName("waterfall_result")
    val waterfall: List<WaterfallInstanceDto>,
    @SerializedName("winning_instance")
    val winningInstance: WaterfallInstanceDto?,
    @SerializedName("custom_event_properties")
    val customEventProperties: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("user_properties")
    val userProperties: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("type")
    val type: String,
    @SerializedName("device")
    val device: DeviceDto,
    @SerializedName("stats")
    val stats: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("notify_params")
    val notifyParams: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("extra_instances")
    val extraInstances: List<WaterfallInstanceDto>,
    @SerializedName("extra_instances_type")
    val extraInstanceType: String,
    @SerializedName("instance_result_type")
    val waterfallResultType: String,
    @SerializedName("consent")
    val consentInformation: ConsentInformationDto,
    @SerializedName("lcs")
    val lifecycleScope: ImpressionCountersDTO,
    @SerializedName("lts")
    val lifetimeScope: SessionStatsDTO?,
    @SerializedName("next_phase")
    val nextPhase: PhaseDto,
    @SerializedName("discarded_bid_instances")
    val discardedCachedInstances: List<DiscardedInstanceDto>?,
    @SerializedName("sns")
    val sessionScopeDto: SessionScopeDto?,
    @SerializedName("cache")
    val cachesState: ModuleRegistry?,
    @SerializedName("waterfall_info")
    val waterfallInfo: RequestCachingDto?
)
