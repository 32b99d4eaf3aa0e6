/*
 * Holds one adapter entry that Gson deserializes using the names given in SerializedName. It
 * converts the entry to AdapterConfig2, taking the origin, sub-network reporting and auto-refresh
 * settings from params and turning the millisecond timeout into a Duration.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal data class WaterfallAdapterConfigurationDTO(
    @SerializedName("id") var id: String,
    @SerializedName("name") var name: String,
    @SerializedName("classname") var classname: String,
    @SerializedName("params") var params: Map<String, Any>,
    @SerializedName("ecpm") var ecpm: Float,
    @SerializedName("timeout") var timeout: Long,
    @SerializedName("confidence") var confidence: Int,
    @SerializedName("notify_params") var notifyParams: Map<String, Any>?,
    @SerializedName("mode") var mode: String?,
    @SerializedName("priority") var priority: Int,
    @SerializedName("cb") var cacheable: Boolean?
) {
    /**
     * The two flags read from params go through toString and then toBoolean. A Boolean true or the
     * string "TRUE" gives true, while a missing key or any other value gives false. A null or
     * blank mode falls back to MEDIATION. A non-blank mode that matches no WaterfallMode value
     * throws IllegalStateException, for example "foo" gives "Unknown Mode: foo". A null cb becomes
     * false.
     */
    internal fun toAdapterConfig() = AdapterConfig2(
        id = id,
        name = name,
        className = classname,
        origin = AdapterOrigin.from(params["med_key"]),
        osrMode = params["report_sub_network"]?.toString()?.toBoolean() ?: false,
        autoRefreshEnabled = params["enable_autorefresh"]?.toString()?.toBoolean() ?: false,
        params = params,
        ecpm = ecpm,
        timeout = timeout.toDuration(DurationUnit.MILLISECONDS),
        confidenceAsks = confidence,
        notifyParams = notifyParams,
        mode = mode?.takeIf(String::isNotBlank)
            ?.let { requestedMode -> WaterfallMode.entries.firstOrNull { it.value == requestedMode } ?: error("Unknown Mode: $requestedMode") }
                ?: WaterfallMode.MEDIATION,
        priority = priority,
        callback = cacheable ?: false
    )
}
