/*
 * Builds a snapshot of app status for the JSON payload: the visibility string, the names of ready
 * partners, and three memory figures, each of which may be null.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatus
import com.google.gson.annotations.SerializedName

class AppVisibilityDto(
    @SerializedName("visibility")
    private val visibility: String,
    @SerializedName("ready_partners")
    private val readyPartners: List<String>?,
    @SerializedName("memory_app_usage")
    private val memoryAppUsage: Int?,
    @SerializedName("memory_app_free_percentage")
    private val memoryAppFreePercentage: Int?,
    @SerializedName("memory_app_threshold")
    private val memoryAppThreshold: Int?
) {
    companion object {
        /**
         * The arguments are positional, so their order must match the constructor's. Swapping two
         * of the three Int? memory values would still compile. Gson reads the private fields by
         * reflection.
         */
        fun from(status: AppStatus) = AppVisibilityDto(
            status.visibility,
            status.readyPartners,
            status.memoryAppUsage,
            status.memoryAppFreePercentage,
            status.memoryAppThreshold,
        )
    }
}
