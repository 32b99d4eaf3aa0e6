package com.weldedor.android.xmediator.core.internal

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal data class WaterfallAdapterConfigurationDTO(
    @w9.c_2("id") var id: String,
    @w9.c_2("name") var name: String,
    @w9.c_2("classname") var classname: String,
    @w9.c_2("params") var params: Map<String, Any>,
    @w9.c_2("ecpm") var ecpm: Float,
    @w9.c_2("timeout") var timeout: Long,
    @w9.c_2("confidence") var confidence: Int,
    @w9.c_2("notify_params") var notifyParams: Map<String, Any>?,
    @w9.c_2("mode") var mode: String?,
    @w9.c_2("priority") var priority: Int,
    @w9.c_2("cb") var cacheable: Boolean?
) {
    /**
     * Mode: null or blank becomes MEDIATION, while any other text must equal an entry's value
     * exactly or IllegalStateException is thrown. Timeout is read as milliseconds, so 1500 becomes
     * 1.5 s, and a null cacheable becomes false.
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
