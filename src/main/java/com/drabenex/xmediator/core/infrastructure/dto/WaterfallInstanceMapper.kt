package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.google.gson.annotations.SerializedName

/**
 * How one instance of a phase ended: loaded (with its price), failed (with the error code),
 * or not tried.
 */
data class WaterfallInstanceResultDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("classname") val classname: String,
    @SerializedName("status") val status: String,
    @SerializedName("ecpm") val ecpm: Float,
    @SerializedName("latency") val latency: Long?,
    @SerializedName("sub_network") val subNetwork: String?,
    @SerializedName("creative_id") val creativeId: String?,
    @SerializedName("error") val error: String?,
)

internal object WaterfallInstanceMapper {

    fun toWinningDto(success: InstanceLoadResult.InstanceSuccess) = toDto(success)

    fun toDtoList(results: List<InstanceLoadResult>) = results.map { toDto(it) }

    private fun toDto(result: InstanceLoadResult): WaterfallInstanceResultDto {
        val information = result.information
        val success = result as? InstanceLoadResult.InstanceSuccess
        val failure = result as? InstanceLoadResult.InstanceFailure
        return WaterfallInstanceResultDto(
            id = information.instanceId,
            name = information.name,
            classname = information.adapterName,
            status = when (result) {
                is InstanceLoadResult.InstanceSuccess -> "success"
                is InstanceLoadResult.InstanceFailure -> "failure"
                is InstanceLoadResult.UnusedInstance -> "unused"
            },
            ecpm = success?.ecpm ?: information.ecpm,
            latency = (result as? InstanceLoadResult.TimedInstanceResult)?.latency?.inWholeMilliseconds,
            subNetwork = success?.subNetwork,
            creativeId = success?.creativeId,
            error = failure?.error?.mapToString(),
        )
    }
}
