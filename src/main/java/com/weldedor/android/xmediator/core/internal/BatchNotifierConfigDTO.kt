/*
 * Gson-mapped configuration that is turned into a BatchNotifierConfig by toBatchNotifierConfig.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class BatchNotifierConfigDTO(
    @SerializedName("triggers") val triggers: List<String>,
    @SerializedName("max_size") val maxSize: Int,
    @SerializedName("max_idle_ms") val maxIdle: Long,
    @SerializedName("ignore_ban_triggers") val ignoreBanTriggers: Boolean?
) {
    /**
     * Trigger names for which findByName returns null are dropped, not treated as errors, and a
     * missing ignore_ban_triggers becomes false.
     */
    fun toBatchNotifierConfig() = BatchNotifierConfig(
        triggers.mapNotNull { BatchTrigger.findByName(it) },
        maxSize,
        maxIdle,
        ignoreBanTriggers ?: false
    )
}
