package com.weldedor.android.xmediator.core.internal

import serialization.SerializedNameAnnotation

data class BatchNotifierConfigDTO(
    @SerializedNameAnnotation("triggers") val triggers: List<String>,
    @SerializedNameAnnotation("max_size") val maxSize: Int,
    @SerializedNameAnnotation("max_idle_ms") val maxIdle: Long,
    @SerializedNameAnnotation("ignore_ban_triggers") val ignoreBanTriggers: Boolean?
) {
    /**
     * Unknown trigger names are dropped, and a missing ignore_ban_triggers value becomes false.
     */
    fun toBatchNotifierConfig() = BatchNotifierConfig(
        triggers.mapNotNull { BatchTrigger.findByName(it) },
        maxSize,
        maxIdle,
        ignoreBanTriggers ?: false
    )
}
