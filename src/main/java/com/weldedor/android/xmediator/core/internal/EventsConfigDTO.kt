/*
 * Gson-deserialized events settings, turned into an EventsConfig by toEventsConfig.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class EventsConfigDTO (
    @SerializedName("sampling")
    private var sampling: SamplingConfigDto?,
    @SerializedName("batch")
    private var batch: BatchNotifierConfigDTO
) {
    /**
     * A missing sampling section yields null sampling, while batch is converted unconditionally.
     */
    fun toEventsConfig() = EventsConfig(
            sampling = sampling?.toSamplingConfig(),
            batch = batch.toBatchNotifierConfig()
        )
}
