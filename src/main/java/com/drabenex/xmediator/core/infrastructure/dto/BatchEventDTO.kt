/*
 * Holds one analytics event for a batch. It ties an event name and its elapsed milliseconds to
 * session, placement, lifecycle and waterfall ids. It also carries the waterfall outcome (ordered
 * results, winner and position, extra instances), device and consent data, free-form maps, and
 * counters for three scopes under the short keys lcs, lts and sns. Gson writes each property under
 * its SerializedName key, so renaming a property leaves the JSON unchanged.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

internal data class BatchEventDTO(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("elapsed_ms") val elapsedMs: Long,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("lifecycle_id") val lifecycleId: String,
    @SerializedName("waterfall_id") val waterfallId: String,
    @SerializedName("waterfall_result") val waterfall: List<WaterfallInstanceDto>?,
    @SerializedName("extra_instances") val extraInstances: List<WaterfallInstanceDto>,
    @SerializedName("waterfall_position") val waterfallPosition: Int?,
    @SerializedName("winning_instance") val winningInstance: WaterfallInstanceDto?,
    @SerializedName("instance_result_type") val waterfallResultType: String,
    @SerializedName("extra_instances_type") val extraInstanceType: String,
    @SerializedName("custom_event_properties") val customEventProperties: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("user_properties") val userProperties: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("type") val type: String,
    @SerializedName("device") val device: DeviceDto,
    @SerializedName("stats") val stats: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("consent") val consentInformation: ConsentInformationDto,
    @SerializedName("notify_params") val notifyParams: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("show_details") val showDetails: WaterfallInstanceResolverDefault?,
    @SerializedName("lcs") val lifecycleScope: ImpressionCountersDTO,
    @SerializedName("lts") val lifetimeScope: SessionStatsDTO?,
    @SerializedName("sns") val sessionScope: SessionScopeDto?,
    @SerializedName("discarded_bid_instances") val discardedCachedInstances: List<DiscardedInstanceDto>?,
    @SerializedName("waterfall_info") val waterfallInfoDto: RequestCachingDto?
)
