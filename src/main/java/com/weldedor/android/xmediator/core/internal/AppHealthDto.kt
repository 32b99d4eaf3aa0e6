/*
 * Snapshot of app health for Gson serialization: a required visibility string plus a nullable
 * ready-partner list, memory figures and last exit reason, all private so only serialization reads
 * them.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AppHealthDto(
    @SerializedName("visibility") private val visibility: String,
    @SerializedName("ready_partners") private val readyPartners: List<String>?,
    @SerializedName("memory_app_usage") private val memoryAppUsage: Int?,
    @SerializedName("memory_app_free_percentage") private val memoryAppFreePercentage: Int?,
    @SerializedName("memory_app_threshold") private val memoryAppThreshold: Int?,
    @SerializedName("last_exit_reason") private val lastExitReason: String?,
)
