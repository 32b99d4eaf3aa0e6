/*
 * Gson status record for one ad type: a counter plus optional sections for configuration, cache,
 * starvation, flow, waterfall, retry, load and show demand, and iaf.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName keys set the JSON names, so renaming a Kotlin property keeps the wire format,
 * but changing a key does not.
 */
data class AdTypeStatusDto(
    @SerializedName("co")
    val counter: Int,
    @SerializedName("cfg")
    val configuration: AdRepoConfigurationDto?,
    @SerializedName("cache")
    val cache: AdRepoCacheDto?,
    @SerializedName("strv")
    val starvation: AdRepoStarvationDto?,
    @SerializedName("flow")
    val flow: AdRepoCacheFlow?,
    @SerializedName("wf")
    val waterfall: AdRepoWaterfallDto?,
    @SerializedName("retry")
    val retry: AdRepoRetryDto?,
    @SerializedName("ld")
    val loadDemand: AdRepoLoadDemandDto?,
    @SerializedName("sd")
    val showDemand: TimingPayload?,
    @SerializedName("iaf")
    val iaf: AdRepoIafDto?
)
